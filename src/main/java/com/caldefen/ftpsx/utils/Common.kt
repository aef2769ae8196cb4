/*
 * Reads boolean and string settings from the app's default-named preferences file and vibrates for
 * 500 ms.
 */
package com.caldefen.ftpsx.utils

import android.content.Context
import android.os.Vibrator
import com.caldefen.ftpsx.base.BaseApplication

/** The detector's stored settings and its vibration. */
class Common {
    private val context = BaseApplication.mContext
    /**
     * Needs BaseApplication.onCreate to have run before construction.
     */
    private val sp = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun readSharedPreferencesByBool(key: String) = sp.getBoolean(key, false)

    fun readSharedPreferencesByString(key: String): String = sp.getString(key, null) ?: ""

    /**
     * Vibration stays on unless the vibrate key is stored as false.
     */
    fun isVibrate() = sp.getBoolean("vibrate", true)

    @Suppress("DEPRECATION")
    fun vibrate() = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
}
