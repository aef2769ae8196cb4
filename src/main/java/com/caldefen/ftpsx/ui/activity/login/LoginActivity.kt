package com.caldefen.ftpsx.ui.activity.login

import com.caldefen.ftpsx.base.FormActivity
import com.caldefen.ftpsx.constant.ApiConfig
import com.caldefen.ftpsx.utils.SaveUtil
import org.json.JSONObject

/** Logs in with a phone number and keeps the token that the server gives. */
class LoginActivity : FormActivity("登录", "手机号") {
    override fun url() = ApiConfig.requestLogin

    override fun body(text: String): JSONObject = JSONObject().put("phone", text)

    override fun onAccepted(data: JSONObject) {
        SaveUtil.setToken(data.getJSONObject("data").getString("token"))
        finish()
    }
}
