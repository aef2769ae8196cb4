/*
 * Stores the token and six area-checked flags in the save preferences file; each flag property
 * reads and writes the key equal to its own name through Flag.
 */
package com.caldefen.ftpsx.utils

import android.content.Context
import com.caldefen.ftpsx.base.BaseApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SaveUtil {
    /**
     * Looked up on every access, so only use, not loading this object, needs the context already
     * set.
     */
    private val sp get() = BaseApplication.mContext.getSharedPreferences("save", Context.MODE_PRIVATE)

    private object Flag : ReadWriteProperty<SaveUtil, Boolean> {
        override fun getValue(thisRef: SaveUtil, property: KProperty<*>) = sp.getBoolean(property.name, false)

        override fun setValue(thisRef: SaveUtil, property: KProperty<*>, value: Boolean) =
            sp.edit().putBoolean(property.name, value).apply()
    }

    var check1 by Flag
    var check2 by Flag
    var check3 by Flag
    var check4 by Flag
    var check5 by Flag
    var check9 by Flag

    fun getToken(): String? = sp.getString("token", null)

    /**
     * apply writes in the background but updates the in-memory values at once; passing null
     * removes the token.
     */
    fun setToken(token: String?) = sp.edit().putString("token", token).apply()
}
