/*
 * Holds an app's name, package, icon, system flag and mutable selection value.
 */
package com.galvino.core.v2ray.dto

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable,
    val isSystemApp: Boolean,
    var isSelected: Int
)
