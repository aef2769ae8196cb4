/*
 * Drives a one-field form: the submit click posts body(text) as JSON to url(), and the reply comes
 * back on the main thread. A reply whose status is 1 goes to onAccepted; any other status,
 * including a missing one, toasts the reply's msg, and a network failure, a non-2xx code or an
 * unparsable body toasts the error text. Subclasses choose only the address, the request body and
 * what acceptance does.
 */
package com.caldefen.ftpsx.base

import android.view.View
import android.widget.EditText
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.utils.OkHttpUtils
import com.caldefen.ftpsx.utils.click
import com.caldefen.ftpsx.utils.toast
import org.json.JSONObject

/** A screen with one field that is posted to the server; a refusal or a failure shows its message. */
abstract class FormActivity(private val title: String, private val hint: String) : BaseActivity() {
    abstract fun url(): String

    abstract fun body(text: String): JSONObject

    abstract fun onAccepted(data: JSONObject)

    override fun layoutId() = R.layout.activity_form

    override fun initData() {}

    override fun initView() {
        setTop(title)
        val edit = findViewById<EditText>(R.id.edit).apply { setHint(hint) }
        findViewById<View>(R.id.submit).click {
            OkHttpUtils.getInstance().postJson(url(), body(edit.text.toString()).toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    if (data.optInt("status") == 1) onAccepted(data) else toast(data.optString("msg"))
                }

                override fun onError(msg: String?) = toast("$msg")
            })
        }
    }

    override fun start() {}
}
