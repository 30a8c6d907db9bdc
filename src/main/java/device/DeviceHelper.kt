/*
 * Supplies the identifiers and telephony facts that requests and stored data are keyed on. Every
 * id-style getter delegates to identifier, so all of them return the same string. The telephony
 * getters ask for the TelephonyManager on each call and return empty strings when the service is
 * absent.
 */
package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import app.prefs.DeviceInfoProvider
import java.util.Locale

/** Identifies this device to the backend, to analytics and to the core's server URIs. */
class DeviceHelper(private val app: Context, private val deviceInfo: DeviceInfoProvider) {

    /** The stored device id, or Android's id for this app and device while none is stored. */
    @SuppressLint("HardwareIds")
    fun identifier(): String = deviceInfo.deviceId.ifEmpty {
        // Android's id may be null, and the result is then an empty string, which every derived
        // getter passes on.
        Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun userId(): String = identifier()

    /** The key the server URIs are encrypted with on this device. */
    fun getSavedSiteId(): String = identifier()

    /** The key that decrypts the stored server URIs: the one [getSavedSiteId] encrypted them with. */
    fun getProxyKey(): String = getSavedSiteId()

    /** The client id the backend's requests carry. */
    fun getCuid(): String = identifier()

    /** MCC+MNC of the network the phone is registered on, empty when there is none. */
    fun getNetMmc(): String = telephony()?.networkOperator ?: ""

    /** MCC+MNC of the SIM's operator, empty without a SIM. */
    fun getSimMmc(): String = telephony()?.simOperator ?: ""

    /** ISO country of the SIM, else of the network, else of the locale, upper-case. */
    fun getCountryCode(): String {
        // Null when the system has no telephony service, which sends both lookups below to their
        // fallback.
        val telephony = telephony()
        // An empty ISO code counts as absent. For example, no SIM but network "de" gives "DE". The
        // locale's country can itself be empty, giving "".
        val country = telephony?.simCountryIso?.ifEmpty { null }
            ?: telephony?.networkCountryIso?.ifEmpty { null }
            ?: Locale.getDefault().country
        return country.uppercase(Locale.ROOT)
    }

    fun model(): String = android.os.Build.MODEL

    fun manufacturer(): String = android.os.Build.MANUFACTURER

    fun osVersion(): String = android.os.Build.VERSION.RELEASE

    private fun telephony(): TelephonyManager? =
        app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}
