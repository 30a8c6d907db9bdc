/*
 * Exposes the core's settings as delegated properties, all backed by one MMKV file opened in
 * multi-process mode, so each process that builds this class shares the same keys. Each property
 * pairs a fixed key with a default through one PreferenceStore. The selected server's config is
 * kept as a JSON string and only turned back into a ServerConfig when it is read.
 */
package app.settings

import app.core.AppContextHolder
import app.prefs.IntPreference
import app.prefs.PreferenceProperty
import app.prefs.PreferenceStore
import app.prefs.SharedPrefsAdapter
import app.prefs.StringSetPreference
import com.galvino.core.v2ray.dto.ERoutingMode
import com.galvino.core.v2ray.dto.ServerConfig
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

class V2raySettings {

    // Internals
    private val mmkv = MMKV.mmkvWithID(
        "v2ray_settings",
        MMKV.MULTI_PROCESS_MODE
    )

    /**
     * Every delegate below goes through this store, so it must stay above them, because Kotlin
     * runs property initializers in declaration order.
     */
    private val store = PreferenceStore(SharedPrefsAdapter(mmkv))

    // General
    val prefRoutingMode by
        store.stringProperty("pref_routing_mode", ERoutingMode.GLOBAL_PROXY.value)

    val prefPreferIpv6 by PreferenceProperty(store, "pref_prefer_ipv6", false)
    val prefLocalDnsEnabled by PreferenceProperty(store, "pref_local_dns_enabled", false)

    /**
     * Building the default calls AppContextHolder.requireContext(), so an application context has
     * to exist whenever this class is constructed; the default set holds just this app's package
     * name.
     */
    var prefDisallowProxyAppProxySet by StringSetPreference(
        store,
        setOf(AppContextHolder.requireContext().packageName),
        skipDefault = false
    )

    /**
     * Ports are kept as strings such as "10808"; nothing here checks that they parse as numbers or
     * fall within a port range.
     */
    val prefSocksPort by store.stringProperty("pref_socks_port", "10808")
    val prefHttpPort by store.stringProperty("pref_http_port", "10809")
    val prefLocalDnsPort by store.stringProperty("pref_local_dns_port", "10853")

    val prefProxySharing by
        PreferenceProperty(store, "pref_proxy_sharing_enabled", false)

    val prefMode by store.stringProperty("pref_mode", "VPN")
    val prefSpeedEnabled by PreferenceProperty(store, "pref_speed_enabled", false)

    val prefLogLevel by store.stringProperty("pref_core_loglevel", "warning")

    // Advanced
    val prefFakeDnsEnabled by PreferenceProperty(store, "pref_fake_dns_enabled", false)
    val prefSniffingEnabled by PreferenceProperty(store, "pref_sniffing_enabled", true)

    val prefV2rayRoutingAgent by store.stringProperty("pref_v2ray_routing_agent", "")
    val prefV2rayRoutingDirect by store.stringProperty("pref_v2ray_routing_direct", "")
    val prefV2rayRoutingBlocked by store.stringProperty("pref_v2ray_routing_blocked", "")

    val prefV2rayRoutingDomainStrategy by
        store.stringProperty("pref_routing_domain_strategy", "IPIfNonMatch")

    val prefRemoteDns by store.stringProperty("pref_remote_dns", "1.1.1.1")
    val prefVpnDns by store.stringProperty("pref_vpn_dns", prefRemoteDns)
    val prefDomesticDns by store.stringProperty("pref_domestic_dns", "223.5.5.5")

    val prefLanguage by store.stringProperty("pref_language", "auto")
    val prefAllowInsecure by PreferenceProperty(store, "pref_allow_insecure", false)

    val prefDelayTestUrl by
        store.stringProperty(
            "pref_delay_test_url",
            "http://www.gstatic.com/generate_204"
        )

    val prefRouteOnlyEnabled by PreferenceProperty(store, "pref_route_only_enabled", false)

    // Mux
    val prefMuxEnabled by PreferenceProperty(store, "pref_mux_enabled", false)
    val prefMuxConcurrency by
        IntPreference(store, "pref_mux_concurency", 8, min = 2)

    val prefMuxXudpConcurrency by
        IntPreference(store, "pref_mux_xudp_concurency", 8, min = 2)

    val prefMuxXudpQuic by store.stringProperty("pref_mux_xudp_quic", "reject")

    // Fragment
    val prefFragmentEnabled by PreferenceProperty(store, "pref_fragment_enabled", false)
    val prefFragmentPackets by store.stringProperty("pref_fragment_packets", "tlshello")
    val prefFragmentLength by store.stringProperty("pref_fragment_length", "50-100")
    val prefFragmentInterval by store.stringProperty("pref_fragment_interval", "10-20")

    // The selected server's core config, as Gson JSON ("null" when its link didn't parse)
    private var currentConfigJson by store.stringProperty("pref_current_config", "")

    /**
     * Stores the text exactly as given, with no parse check; a malformed string only fails later,
     * when getSelectedConfig hands it to Gson.
     */
    fun setCurrentConfig(json: String) {
        currentConfigJson = json
    }

    /** The server config the VPN service runs; null while none is selected or it didn't parse. */
    fun getSelectedConfig(): ServerConfig? =
        currentConfigJson.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, ServerConfig::class.java) }
}
