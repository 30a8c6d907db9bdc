/*
 * Reads Settings.Secure.ANDROID_ID and returns an empty string in place of null, so callers always
 * get a String.
 */
package com.galvino.vpn.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceCuidUtil {
    /** Android's id for this app and device; empty when there is none. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceUuid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
