package app.settings

import app.core.AppContextHolder
import app.store.MmkvAdapter
import app.store.PreferenceStore
import com.galvino.core.v2ray.dto.ERoutingMode
import com.tencent.mmkv.MMKV

class V2raySettings {

    // Internals
    private val mmkv = MMKV.mmkvWithID(
        "v2ray_settings",
        MMKV.MULTI_PROCESS_MODE
    )

    private val store = PreferenceStore(MmkvAdapter(mmkv))

    // General
    val prefRoutingMode by
        store.stringPref("pref_routing_mode", ERoutingMode.GLOBAL_PROXY.value)

    val prefPreferIpv6 by store.boolPref("pref_prefer_ipv6", false)
    val prefLocalDnsEnabled by store.boolPref("pref_local_dns_enabled", false)

    /**
     * By default the app's own package is in this set, and the default is written rather than
     * skipped.
     */
    val prefDisallowProxyAppProxySet by store.stringSetPref(
        default = setOf(AppContextHolder.currentContext().packageName),
        skipDefault = false
    )

    val prefSocksPort by store.stringPref("pref_socks_port", "10808")
    val prefHttpPort by store.stringPref("pref_http_port", "10809")
    val prefLocalDnsPort by store.stringPref("pref_local_dns_port", "10853")

    val prefProxySharing by
        store.boolPref("pref_proxy_sharing_enabled", false)

    val prefMode by store.stringPref("pref_mode", "VPN")
    val prefSpeedEnabled by store.boolPref("pref_speed_enabled", false)

    val prefLogLevel by store.stringPref("pref_core_loglevel", "warning")

    // Advanced
    val prefFakeDnsEnabled by store.boolPref("pref_fake_dns_enabled", false)
    val prefSniffingEnabled by store.boolPref("pref_sniffing_enabled", true)

    val prefV2rayRoutingAgent by store.stringPref("pref_v2ray_routing_agent", "")
    val prefV2rayRoutingDirect by store.stringPref("pref_v2ray_routing_direct", "")
    val prefV2rayRoutingBlocked by store.stringPref("pref_v2ray_routing_blocked", "")

    val prefV2rayRoutingDomainStrategy by
        store.stringPref("pref_routing_domain_strategy", "IPIfNonMatch")

    val prefRemoteDns by store.stringPref("pref_remote_dns", "1.1.1.1")
    /**
     * The default is the value of prefRemoteDns when this delegate is created, so later remote DNS
     * changes do not carry over to a stored VPN DNS.
     */
    val prefVpnDns by store.stringPref("pref_vpn_dns", prefRemoteDns)
    val prefDomesticDns by store.stringPref("pref_domestic_dns", "223.5.5.5")

    val prefLanguage by store.stringPref("pref_language", "auto")
    val prefAllowInsecure by store.boolPref("pref_allow_insecure", false)

    val prefDelayTestUrl by
        store.stringPref(
            "pref_delay_test_url",
            "http://www.gstatic.com/generate_204"
        )

    val prefRouteOnlyEnabled by store.boolPref("pref_route_only_enabled", false)

    // Mux
    val prefMuxEnabled by store.boolPref("pref_mux_enabled", false)
    /**
     * Values below 2 are not accepted; the default is 8. The key's spelling must stay as is to
     * keep reading stored values.
     */
    val prefMuxConcurrency by
        store.intPref("pref_mux_concurency", default = 8, min = 2)

    /**
     * Same lower bound of 2 and default of 8 as the mux concurrency; the key spelling must
     * likewise stay unchanged.
     */
    val prefMuxXudpConcurrency by
        store.intPref("pref_mux_xudp_concurency", default = 8, min = 2)

    val prefMuxXudpQuic by store.stringPref("pref_mux_xudp_quic", "reject")

    // Fragment
    val prefFragmentEnabled by store.boolPref("pref_fragment_enabled", false)
    val prefFragmentPackets by store.stringPref("pref_fragment_packets", "tlshello")
    /**
     * Written as a "min-max" range string, like the interval below.
     */
    val prefFragmentLength by store.stringPref("pref_fragment_length", "50-100")
    val prefFragmentInterval by store.stringPref("pref_fragment_interval", "10-20")
}
