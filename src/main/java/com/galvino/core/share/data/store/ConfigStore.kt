/*
 * Keeps the app's connection, sorting, subscription, ad and referral settings in one private
 * SharedPreferences file and exposes them as Kotlin properties. Most properties are
 * PreferenceStore delegates that each read or write a single key when accessed. The selected
 * server and the remote server config are instead written as Gson JSON straight to the store's
 * backend. The ad plan is stored as an enum name. Key names, the file name and some default values
 * are decoded from the main string table through S.
 */
package com.galvino.core.share.data.store

import app.strings.ObfuscatedStrings
import app.prefs.SharedPrefsAdapter
import device.DeviceHelper
import app.prefs.PreferenceProperty as BooleanPreference
import app.prefs.PreferenceStore
import app.prefs.LongPreference
import app.prefs.IntPreference
import app.belnovia.AppMetaData
import android.content.Context
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.extensions.V5AdPlan
import com.google.gson.Gson

class ConfigStore(
    private val app: Context,
    appMeta: AppMetaData,
    device: DeviceHelper,
) {
    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; PreferenceStore adds
     * typed property delegates on top of the adapter.
     */
    private val store = PreferenceStore(
        SharedPrefsAdapter(
            app.getSharedPreferences(S[-1015281541353064702], 0),
        ),
    )

    var fcsToken: String by store.stringProperty(
        S[-1015281700266854654],
        S[-1015281743216527614],
    )

    /**
     * The default is picked once, at construction: Manual when the common-table entry equals the
     * main-table entry, otherwise Auto.
     */
    var connectMode: ConnectMode by store.enumProperty(
        key = S[-1015281747511494910],
        defaultValue = if (ObfuscatedStrings.decode(-862688653677, ObfuscatedStrings.commonTable) == S[-1015281820525938942]) ConnectMode.Manual else ConnectMode.Auto,
        values = ConnectMode.entries.toTypedArray(),
    )

    var groupSortWay: GroupSortWay by store.enumProperty(
        key = S[-1015281837705808126],
        defaultValue = GroupSortWay.ByServerCount,
        values = GroupSortWay.entries.toTypedArray(),
    )

    var serverSortWay: ServerSortWay by store.enumProperty(
        key = S[-1015281919310186750],
        defaultValue = ServerSortWay.ByLatency,
        values = ServerSortWay.entries.toTypedArray(),
    )

    var isShowOnlyAvailableServer: Boolean by BooleanPreference(
        store,
        S[-1015282005209532670],
        true,
    )

    var isShowOnlyPremiumServer: Boolean by BooleanPreference(
        store,
        S[-1015282121173649662],
        false,
    )

    var userPreferRegions: String by store.stringProperty(
        S[-1015282228547832062],
        S[-1015282331627047166],
    )

    /**
     * The default URL is built once, at construction, from a shared common-table prefix, a per-URL
     * segment, device.identifier() and a suffix, so each device gets its own default; the two
     * properties below are built the same way.
     */
    var subClashUrl: String by store.stringProperty(
        S[-1015282335922014462],
        "${ObfuscatedStrings.decode(-768199373165, ObfuscatedStrings.commonTable)}${S[-1015282413231425790]}${device.identifier()}${S[-1015282546375411966]}",
    )

    var subV2rayUrl: String by store.stringProperty(
        S[-1015282606504954110],
        "${ObfuscatedStrings.decode(-768199373165, ObfuscatedStrings.commonTable)}${S[-1015282683814365438]}${device.identifier()}${S[-1015282816958351614]}",
    )

    var subShadowRocketUrl: String by store.stringProperty(
        S[-1015282877087893758],
        "${ObfuscatedStrings.decode(-768199373165, ObfuscatedStrings.commonTable)}${S[-1015282984462076158]}${device.identifier()}${S[-1015283117606062334]}",
    )

    var configAutoDisconnectDurationMillis: Long by LongPreference(
        store,
        S[-1015283207800375550],
    )

    var configMonthBandwidthKilobytes: Long by LongPreference(
        store,
        S[-1015283392483969278],
    )

    /**
     * null - not selected
     * */
    var selectedServer: ProxyServer?
        get() {
            // An empty string, the read default, means nothing is stored and gives null; a new
            // Gson instance is created on each read and each write.
            val str = store.backend.getString(KEY_SELECTED_SERVER_V2, "")
            return if (str.isNotEmpty()) Gson().fromJson(str, ProxyServer::class.java) else null
        }
        set(value) {
            // Passing null serializes to the JSON literal null, which the getter's Gson parse
            // turns back into null.
            val json = Gson().toJson(value, ProxyServer::class.java)
            store.backend.putString(KEY_SELECTED_SERVER_V2, json)
        }

    /**
     * Stored the same way as selectedServer, as Gson JSON under its own key, with an empty string
     * read back as null.
     */
    var serverConfig: RemoteServerConfig?
        get() {
            val str = store.backend.getString(KEY_SERVER_CONFIG, "")
            return if (str.isNotEmpty()) Gson().fromJson(str, RemoteServerConfig::class.java) else null
        }
        set(value) {
            val json = Gson().toJson(value, RemoteServerConfig::class.java)
            store.backend.putString(KEY_SERVER_CONFIG, json)
        }

    /**
     * Stored by enum name; falls back to P3 when missing or unknown.
     * @see V5AdPlan
     * */
    var v5AdPlan: V5AdPlan
        get() {
            // The read default is decoded from the main string table. An empty value goes straight
            // to P3. valueOf needs an exact, case-sensitive match, so a stored name such as "p3",
            // or a name no longer in V5AdPlan, throws IllegalArgumentException and also gives P3.
            val str = store.backend.getString(KEY_V5_AD_PLAN, S[-1015284500585531646])
            return if (str.isNotEmpty()) try {
                V5AdPlan.valueOf(str)
            } catch (e: IllegalArgumentException) {
                V5AdPlan.P3
            } else V5AdPlan.P3
        }
        set(value) {
            // Writes the constant's name so that the getter's valueOf can read it back; renaming
            // an enum constant makes values already stored fall back to P3.
            store.backend.putString(KEY_V5_AD_PLAN, value.name)
        }

    var forbidWatchAd: Int by IntPreference(store, S[-1015283551397759230], 1)

    var inviteCode: String by store.stringProperty(S[-1015283637297105150], S[-1015283706016581886])

    var handledReferral: Boolean by BooleanPreference(store, S[-1015283710311549182], false)

    /**
     * These key strings are decoded once, when the companion object is first initialized, not on
     * every access.
     */
    companion object {
        private val FILE_NAME = S[-1015284629434550526]

        // region ⚙ Preference keys ---------------------------------------------------------------
        private val KEY_SERVER_CONFIG = S[-1015284676679190782]

        private val KEY_SELECTED_SERVER_V2 = S[-1015284753988602110]

        private val KEY_FCS_TOKEN = S[-1015284852772849918]

        private val KEY_CONNECT_MODE = S[-1015284895722522878]

        private val KEY_GROUP_SORT_WAY = S[-1015284968736966910]

        private val KEY_SERVER_SORT_WAY = S[-1015285050341345534]

        private val KEY_IS_SHOW_ONLY_AVAILABLE = S[-1015285136240691454]

        private val KEY_IS_SHOW_ONLY_PREMIUM = S[-1015285252204808446]

        private val KEY_USER_PREFER_REGIONS = S[-1015285359578990846]

        private val KEY_SUB_CLASH_URL = S[-1015285462658205950]

        private val KEY_SUB_V2RAY_URL = S[-1015285539967617278]

        private val KEY_SUB_SHADOWROCKET_URL = S[-1015285617277028606]

        private val KEY_CONFIG_AUTO_DISCONNECT_DURATION_MILLIS =
            S[-1015285724651211006]

        private val KEY_CONFIG_MONTH_BANDWIDTH_KILOBYTES = S[-1015285909334804734]

        private val KEY_V5_AD_PLAN = S[-1015286068248594686]

        private val KEY_FORBID_WATCH_AD = S[-1015286132673104126]

        private val KEY_INVITE_CODE = S[-1015286218572450046]

        private val KEY_HANDLED_REFERRAL = S[-1015286287291926782]

        // endregion ------------------------------------------------------------------------------
    }

    // Decodes an entry of the main string table.
    private object S {
        /**
         * Decodes on every call with no caching; for example, the v5AdPlan read default is decoded
         * again on each get.
         */
        operator fun get(id: Long): String = ObfuscatedStrings.decode(id, ObfuscatedStrings.mainTable)
    }
}
