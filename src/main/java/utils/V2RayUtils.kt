/*
 * Paths and keys the core's test service needs, each computed afresh on every call.
 */
package utils

import android.content.Context
import app.core.AppContextHolder
import app.prefs.DeviceInfoProvider
import device.DeviceHelper

/** What the core's environment is set up with in the test service. */
object V2RayUtils {
    /** Where the core finds its data files. */
    @JvmStatic
    fun getAssetPath(context: Context): String =
        (context.getExternalFilesDir("assets") ?: context.getDir("assets", Context.MODE_PRIVATE)).absolutePath

    /** The key this device's server URIs are kept under. */
    @JvmStatic
    fun getDeviceKey(): String {
        // Needs the context already held in AppContextHolder.
        val context = AppContextHolder.requireContext()
        return DeviceHelper(context, DeviceInfoProvider(context)).getProxyKey()
    }
}
