/*
 * Formats epoch milliseconds, given as text, as yyyy-MM-dd HH:mm local time.
 */
package com.caldefen.ftpsx.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    fun TimeYMDHM(millis: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(millis.toLong()))
}
