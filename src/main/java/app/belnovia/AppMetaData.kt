package app.belnovia

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import device.DeviceHelper

/** What the app knows of its own build: id, version and name. */
open class AppMetaData(val context: Context, private val deviceHelper: DeviceHelper) {
    private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName, 0) }

    val appId: String get() = context.packageName

    val versionCode: Long get() = PackageInfoCompat.getLongVersionCode(packageInfo)

    val versionName: String get() = packageInfo.versionName ?: ""

    val appName: String get() = context.applicationInfo.loadLabel(context.packageManager).toString()
}
