/*
 * Posts the typed nickname with the stored token to the edit address and closes on status 1.
 */
package com.caldefen.ftpsx.ui.activity.home

import com.caldefen.ftpsx.base.FormActivity
import com.caldefen.ftpsx.constant.ApiConfig
import com.caldefen.ftpsx.utils.SaveUtil
import org.json.JSONObject

class InformationActivity : FormActivity("账户设置", "昵称") {
    override fun url() = ApiConfig.requestUserEdit

    /**
     * With no stored token, put with null leaves the token key out.
     */
    override fun body(text: String): JSONObject = JSONObject().put("token", SaveUtil.getToken()).put("name", text)

    override fun onAccepted(data: JSONObject) = finish()
}
