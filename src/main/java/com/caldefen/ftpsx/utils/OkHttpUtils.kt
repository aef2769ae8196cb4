/*
 * One shared OkHttpClient sends JSON POST requests asynchronously and re-posts each outcome
 * through a main-looper Handler. A response counts as success only when its code is 2xx and its
 * body parses as a JSON object; every other outcome reaches onError.
 */
package com.caldefen.ftpsx.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpUtils private constructor() {
    /** Both calls come on the main thread. */
    interface HttpCallBack {
        fun onSuccess(data: JSONObject)

        fun onError(msg: String?)
    }

    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body is read, and the read happens on OkHttp's
                // thread, before posting.
                val body = response.use { it.body?.string() }
                // A missing body throws inside runCatching and, like unparsable text, yields null;
                // a 500 reply with body oops thus reaches onError as 500 oops.
                val data = if (response.isSuccessful) runCatching { JSONObject(body!!) }.getOrNull() else null
                handler.post { if (data != null) callBack.onSuccess(data) else callBack.onError("${response.code} $body") }
            }
        })
    }

    companion object {
        private val utils by lazy { OkHttpUtils() }

        fun getInstance() = utils
    }
}
