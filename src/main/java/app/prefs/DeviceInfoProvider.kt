/*
 * Reads a device ID from the private devkit_config shared preferences through PreferenceStore,
 * re-reading it on each access.
 */
package app.prefs

import android.content.Context

class DeviceInfoProvider(app: Context) {
    private val store = PreferenceStore(SharedPrefsAdapter(app.getSharedPreferences("devkit_config", Context.MODE_PRIVATE)))
    private val deviceIdProperty = store.stringProperty("key_device_id", "")
    val deviceId: String by deviceIdProperty
}
