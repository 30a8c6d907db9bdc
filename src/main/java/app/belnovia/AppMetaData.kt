/*
 * Reads build facts of the running package from PackageManager. Package info is fetched once and
 * reused, while the other values are read again on each access.
 */
package app.belnovia

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import device.DeviceHelper

/** What the app knows of its own build: id, version, name and where it was installed from. */
open class AppMetaData(val context: Context, private val deviceHelper: DeviceHelper) {
    /**
     * Fetched on the first read of versionCode or versionName, then kept for the life of the
     * object.
     */
    private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName, 0) }

    val appId: String get() = context.packageName

    val versionCode: Long get() = PackageInfoCompat.getLongVersionCode(packageInfo)

    /**
     * The package data can hold a null versionName, so an empty string is returned in that case.
     */
    val versionName: String get() = packageInfo.versionName ?: ""

    val appName: String get() = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Whether the Play Store installed this app (false for a side-loaded APK). Nothing in the tree
     * says more of what the backend's apk_mode means.
     */
    @Suppress("DEPRECATION")
    val apkMode: Boolean
        get() = context.packageManager.getInstallerPackageName(context.packageName) == "com.android.vending"
}
