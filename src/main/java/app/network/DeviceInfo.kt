/*
 * Wraps the application context to answer device questions (locales, exemption from battery
 * optimization, notifications allowed) and to copy text or open a companion app.
 */
package app.network

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

class DeviceInfo(private val app: Context) {
    val context: Context get() = app

    /**
     * Builds one language-country tag per configured locale, in the configuration's order; a
     * locale with no country gives a tag ending in a bare hyphen, e.g. "en-".
     */
    fun getLocaleTags(): ArrayList<String> {
        val localeList = app.resources.configuration.locales
        val list = (0 until localeList.size()).map {
            localeList[it]
        }

        return list.map {
            "${it.language}-${it.country}"
        }.let {
            ArrayList(it)
        }
    }

    /**
     * True when the system exempts this package from battery optimizations.
     */
    fun isBatteryUnrestricted(): Boolean {
        val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        val granted = pm.isIgnoringBatteryOptimizations(app.packageName)

        return granted
    }

    fun areNotificationsEnabled(): Boolean {
        val mgr = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O the manager's own check is used; older versions read a secure setting as
        // a bit mask.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.areNotificationsEnabled()
        } else {
            val flat = try {
                // The bit at position uid - 1 is tested; a missing setting reads as the default 0,
                // so the result is false.
                Settings.Secure.getInt(
                    app.contentResolver,
                    "app_notification_settings",
                    0
                ) and (1 shl (app.applicationInfo.uid - 1))
            } catch (e: Settings.SettingNotFoundException) {
                0
            }

            flat != 0
        }
    }

    fun copyToClipboard(content: String) {
        try {
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip carries no label, only the plain text.
            val clip = ClipData.newPlainText(null, content)
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            // Copying is best effort; failures are ignored.
        }
    }

    /**
     * Opens the plugin app for [key] (package `<this app's id>.<key>`) when it is installed, then
     * calls [onDone]. Nothing in the tree names the plugins further.
     */
    fun launchPlugin(key: String, activity: Activity, onDone: () -> Unit) {
        val intent = app.packageManager.getLaunchIntentForPackage("${app.packageName}.$key")
        // When no launch intent exists for the package, nothing is started, but onDone still runs.
        if (intent != null) activity.startActivity(intent)
        onDone()
    }
}
