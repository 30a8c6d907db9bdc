/*
 * Formats epoch milliseconds as local date-time text, creating a new SimpleDateFormat per call so
 * no formatter instance is shared between threads.
 */
package com.galvino.vpn.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /** The time as "yyyy-MM-dd HH:mm:ss" in this device's zone. */
    @JvmStatic
    fun milliseconds2String(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
}
