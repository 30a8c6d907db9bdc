package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.prefs.DeviceInfoProvider

/** Identifies this device to the backend, to analytics and to the core's server URIs. */
class DeviceHelper(private val app: Context, private val deviceInfo: DeviceInfoProvider) {

    /** The stored device id, or Android's id for this app and device while none is stored. */
    @SuppressLint("HardwareIds")
    fun identifier(): String = deviceInfo.deviceId.ifEmpty {
        Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun userId(): String = identifier()

    /** The key the server URIs are encrypted with on this device. */
    fun getSavedSiteId(): String = identifier()

    /** The key that decrypts the stored server URIs: the one [getSavedSiteId] encrypted them with. */
    fun getProxyKey(): String = getSavedSiteId()
}
