/*
 * Pairs an app's name, package, icon and system flag; as a plain class, instances compare by
 * identity.
 */
package com.galvino.core.share.data.dto.local

import android.graphics.drawable.Drawable

class ProxyApp(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable,
    val isSystemApp: Boolean
)
