/*
 * Keeps the application context in mContext; reading it before this onCreate runs throws
 * UninitializedPropertyAccessException.
 */
package com.caldefen.ftpsx.base

import android.app.Application
import android.content.Context

class BaseApplication : Application() {
    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}
