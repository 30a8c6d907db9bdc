/*
 * Builds the JSON text the proxy core loads from one server entry and a single settings snapshot.
 * Outbounds are built first because the fragment option edits the proxy outbound's streamSettings;
 * inbounds, dns, routing, policy and stats follow. Routing rules reach outbounds only through the
 * tag strings, so tags and rules must stay in step. Any exception while building, such as an
 * unsupported network or a reality server without publicKey, is caught and returned as a failed
 * BuildResult rather than thrown.
 */
package coreconfig

import android.content.Context
import app.core.AppContextHolder
import app.settings.V2raySettings
import com.galvino.core.v2ray.dto.EConfigType
import com.galvino.core.v2ray.dto.ERoutingMode
import com.galvino.core.v2ray.dto.ServerConfig
import org.json.JSONArray
import org.json.JSONObject

/** [content] is the core's JSON config when [success]; otherwise the reason it failed. */
data class BuildResult(val success: Boolean, val content: String)

/**
 * Builds a v2ray/Xray JSON config for one [ServerConfig]: socks + http inbounds, outbounds
 * "proxy" / "direct" / "block", dns, routing by [ERoutingMode], and outbound traffic stats
 * (queried as `outbound>>>proxy>>>traffic>>>uplink|downlink`).
 *
 * Settings come from [V2raySettings]. Not honoured here: fake DNS, and prefMode/prefVpnDns/
 * prefSpeedEnabled (VPN-service concerns, not core config).
 */
object ConfigBuilder {
    /**
     * Routing rules name outbounds by these exact strings; the proxy outbound goes first in the
     * array.
     */
    const val TAG_PROXY = "proxy"
    const val TAG_DIRECT = "direct"
    const val TAG_BLOCK = "block"
    private const val TAG_DNS_OUT = "dns-out"
    /**
     * User level written on every proxy user and keyed in the policy block, so the connIdle of 300
     * applies to those users.
     */
    private const val LEVEL = 8

    fun build(context: Context, config: ServerConfig): BuildResult = try {
        val s = AppContextHolder.settings.value
        // An unknown routing-mode value falls back to GLOBAL_PROXY.
        val mode = ERoutingMode.values().firstOrNull { it.value == s.prefRoutingMode }
            ?: ERoutingMode.GLOBAL_PROXY
        val remoteDns = s.prefRemoteDns.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { listOf("1.1.1.1") }
        val localDns = s.prefLocalDnsEnabled
        val proxy = proxyOutbound(config, s)
        val outbounds = JSONArray().put(proxy).put(tagged(TAG_DIRECT, "freedom")).put(tagged(TAG_BLOCK, "blackhole"))
        // The dns outbound exists only when the dns-in inbound does; routing links them by tag.
        if (localDns) outbounds.put(tagged(TAG_DNS_OUT, "dns"))
        // Fragmenting applies only to TLS servers: the proxy's sockopt dials through an extra
        // freedom outbound tagged "fragment", which splits packets using the packets, length and
        // interval settings.
        if (s.prefFragmentEnabled && config.streamSecurity == "tls") {
            proxy.getJSONObject("streamSettings").put("sockopt", JSONObject().put("dialerProxy", "fragment"))
            outbounds.put(tagged("fragment", "freedom").put("settings", JSONObject().put("fragment", JSONObject()
                .put("packets", s.prefFragmentPackets)
                .put("length", s.prefFragmentLength)
                .put("interval", s.prefFragmentInterval))))
        }

        val root = JSONObject()
            .put("log", JSONObject().put("loglevel", s.prefLogLevel))
            .put("inbounds", inbounds(s, localDns, remoteDns.firstOrNull { IPV4.matches(it) || IPV6.matches(it) } ?: "1.1.1.1"))
            .put("outbounds", outbounds)
            .put("dns", dns(s, mode, remoteDns))
            .put("routing", routing(s, mode, localDns))
            .put("policy", JSONObject().put("levels", JSONObject().put(LEVEL.toString(), JSONObject().put("connIdle", 300)))
                .put("system", JSONObject().put("statsOutboundUplink", true).put("statsOutboundDownlink", true)))
            .put("stats", JSONObject())
        // Outbound uplink and downlink stats, plus the empty stats object, let traffic per
        // outbound tag be queried.
        BuildResult(true, root.toString())
    } catch (e: Exception) {
        // A null exception message falls back to toString, so content is never null.
        BuildResult(false, e.message ?: e.toString())
    }

    /** A port setting, or [def] when it isn't a valid port. */
    private fun port(value: String, def: Int): Int = value.trim().toIntOrNull()?.takeIf { it in 1..65535 } ?: def

    /**
     * With proxy sharing, socks and http listen on all interfaces, otherwise on loopback only;
     * dns-in always uses loopback. Invalid port settings fall back to 10808, 10809 and 10853.
     */
    private fun inbounds(s: V2raySettings, localDns: Boolean, dnsTarget: String): JSONArray {
        val listen = if (s.prefProxySharing) "0.0.0.0" else "127.0.0.1"
        // Sniffing is attached only to the socks inbound; routeOnly uses sniffed domains for
        // routing without rewriting the destination.
        val sniffing = JSONObject().put("enabled", s.prefSniffingEnabled)
            .put("destOverride", JSONArray().put("http").put("tls"))
            .put("routeOnly", s.prefRouteOnlyEnabled)
        val list = JSONArray()
            .put(JSONObject().put("tag", "socks").put("listen", listen).put("port", port(s.prefSocksPort, 10808))
                .put("protocol", "socks").put("settings", JSONObject().put("auth", "noauth").put("udp", true))
                .put("sniffing", sniffing))
            .put(JSONObject().put("tag", "http").put("listen", listen).put("port", port(s.prefHttpPort, 10809))
                .put("protocol", "http"))
        if (localDns) {
            // dokodemo-door sends every query arriving on this port to dnsTarget port 53 over TCP
            // and UDP.
            list.put(JSONObject().put("tag", "dns-in").put("listen", "127.0.0.1").put("port", port(s.prefLocalDnsPort, 10853))
                .put("protocol", "dokodemo-door")
                .put("settings", JSONObject().put("address", dnsTarget).put("port", 53).put("network", "tcp,udp")))
        }
        return list
    }

    /**
     * The server object is filled per protocol: vmess and vless nest it under vnext with a users
     * array, trojan and shadowsocks under servers with credentials on it. The id field is the UUID
     * for vmess and vless and the password for trojan and shadowsocks. The when covers every
     * EConfigType, so a new enum value won't compile until handled.
     */
    private fun proxyOutbound(c: ServerConfig, s: V2raySettings): JSONObject {
        val server = JSONObject().put("address", c.address).put("port", c.port)
        val settings = when (c.configType) {
            EConfigType.VMESS -> JSONObject().put("vnext", JSONArray().put(server.put("users", JSONArray().put(JSONObject()
                .put("id", c.id).put("alterId", c.alterId).put("security", c.security.ifEmpty { "auto" }).put("level", LEVEL)))))
            EConfigType.VLESS -> JSONObject().put("vnext", JSONArray().put(server.put("users", JSONArray().put(JSONObject()
                .put("id", c.id).put("encryption", c.security.ifEmpty { "none" }).put("level", LEVEL)
                .apply { if (c.flow.isNotEmpty()) put("flow", c.flow) }))))
            EConfigType.TROJAN -> JSONObject().put("servers", JSONArray().put(server.put("password", c.id).put("level", LEVEL)))
            EConfigType.SHADOWSOCKS -> JSONObject().put("servers", JSONArray().put(server
                .put("method", c.security).put("password", c.id).put("level", LEVEL)))
        }
        // The protocol is the lowercased enum name, e.g. SHADOWSOCKS gives "shadowsocks", so enum
        // names must equal the core's protocol names.
        val outbound = tagged(TAG_PROXY, c.configType.name.lowercase())
            .put("settings", settings).put("streamSettings", streamSettings(c, s))
        // Mux cannot carry a VLESS flow (XTLS Vision), so it stays off for those servers.
        if (s.prefMuxEnabled && c.flow.isEmpty()) {
            // xudpProxyUDP443, concurrency and xudpConcurrency are copied from settings without
            // checks.
            outbound.put("mux", JSONObject().put("enabled", true).put("xudpProxyUDP443", s.prefMuxXudpQuic)
                .put("concurrency", s.prefMuxConcurrency)
                .put("xudpConcurrency", s.prefMuxXudpConcurrency))
        }
        return outbound
    }

    /**
     * Network names are normalised: blank or tcp gives tcp, http gives h2, anything else passes
     * lowercased and must be a handled kind or the build fails.
     */
    private fun streamSettings(c: ServerConfig, s: V2raySettings): JSONObject {
        val network = when (val n = c.network.trim().lowercase()) { "", "tcp" -> "tcp"; "http" -> "h2"; else -> n }
        // Host may list several names, e.g. "a.com, b.com"; ws and httpupgrade use only the first,
        // tcp-http and h2 use all.
        val hosts = c.host.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        // Blank path becomes "/" everywhere except kcp, which takes the raw path as its seed and
        // omits the seed when blank.
        val path = c.path.ifEmpty { "/" }
        val stream = JSONObject().put("network", network)
        when (network) {
            "tcp" -> if (c.headerType == "http") stream.put("tcpSettings", JSONObject().put("header", JSONObject().put("type", "http")
                .put("request", JSONObject().put("path", JSONArray().put(path)).put("headers", JSONObject().put("Host", JSONArray(hosts))))))
            "kcp" -> stream.put("kcpSettings", JSONObject().put("header", JSONObject().put("type", c.headerType.ifEmpty { "none" }))
                .apply { if (c.path.isNotEmpty()) put("seed", c.path) })
            "ws" -> stream.put("wsSettings", JSONObject().put("path", path)
                .put("headers", JSONObject().apply { hosts.firstOrNull()?.let { put("Host", it) } }))
            "httpupgrade" -> stream.put("httpupgradeSettings", JSONObject().put("path", path).put("host", hosts.firstOrNull() ?: ""))
            "h2" -> stream.put("httpSettings", JSONObject().put("path", path).put("host", JSONArray(hosts)))
            "grpc" -> stream.put("grpcSettings", JSONObject().put("serviceName", c.serviceName).put("multiMode", c.headerType == "multi"))
            else -> throw IllegalArgumentException("unsupported network: ${c.network}")
        }
        // SNI falls back to the first host, then to empty; tls omits an empty serverName, reality
        // always writes it.
        val serverName = c.sni.ifEmpty { hosts.firstOrNull().orEmpty() }
        // Any other streamSecurity, empty included, gives security none.
        when (c.streamSecurity) {
            "tls" -> stream.put("security", "tls").put("tlsSettings", JSONObject()
                .put("allowInsecure", c.allowInsecure || s.prefAllowInsecure)
                .apply {
                    if (serverName.isNotEmpty()) put("serverName", serverName)
                    // Example: "h2, http/1.1" gives alpn [h2, http/1.1]; blank omits alpn.
                    val alpn = c.alpn.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                    if (alpn.isNotEmpty()) put("alpn", JSONArray(alpn))
                    if (c.fingerprint.isNotEmpty()) put("fingerprint", c.fingerprint)
                })
            "reality" -> stream.put("security", "reality").put("realitySettings", JSONObject().put("serverName", serverName)
                .put("fingerprint", c.fingerprint.ifEmpty { "chrome" }).put("shortId", c.shortId).put("spiderX", c.spiderX)
                .put("publicKey", c.publicKey.ifEmpty { throw IllegalArgumentException("reality without publicKey") }))
            else -> stream.put("security", "none")
        }
        return stream
    }

    /**
     * Remote entries go in as plain server strings; bypass modes add a domestic server queried
     * only for geosite:cn domains, with answers kept only if they match geoip:cn. queryStrategy
     * resolves both families when IPv6 is preferred, otherwise IPv4 only.
     */
    private fun dns(s: V2raySettings, mode: ERoutingMode, remote: List<String>): JSONObject {
        val servers = JSONArray(remote)
        if (mode.bypassesMainland()) {
            servers.put(JSONObject().put("address", domesticDns(s))
                .put("domains", JSONArray().put("geosite:cn")).put("expectIPs", JSONArray().put("geoip:cn")))
        }
        return JSONObject().put("servers", servers)
            .put("queryStrategy", if (s.prefPreferIpv6) "UseIP" else "UseIPv4")
    }

    /**
     * Rules match in array order, so the dns-in rule comes first and catches DNS traffic before
     * any user rule.
     */
    private fun routing(s: V2raySettings, mode: ERoutingMode, localDns: Boolean): JSONObject {
        val rules = JSONArray()
        if (localDns) rules.put(rule(TAG_DNS_OUT).put("inboundTag", JSONArray().put("dns-in")))
        // User lists first (block, then proxy, then direct), so they win over the mode's rules.
        userRules(s.prefV2rayRoutingBlocked, TAG_BLOCK, rules)
        userRules(s.prefV2rayRoutingAgent, TAG_PROXY, rules)
        userRules(s.prefV2rayRoutingDirect, TAG_DIRECT, rules)
        // Both LAN-bypass modes send private address ranges direct.
        if (mode == ERoutingMode.BYPASS_LAN || mode == ERoutingMode.BYPASS_LAN_MAINLAND) {
            rules.put(rule(TAG_DIRECT).put("ip", JSONArray().put("geoip:private")))
        }
        if (mode.bypassesMainland()) {
            // When the domestic DNS entry is an IP, its port 53 goes direct so its lookups skip
            // the proxy; a hostname entry adds no rule.
            domesticDns(s).takeIf { isIpEntry(it) }?.let { rules.put(rule(TAG_DIRECT).put("ip", JSONArray().put(it)).put("port", "53")) }
            rules.put(rule(TAG_DIRECT).put("domain", JSONArray().put("geosite:cn")))
            rules.put(rule(TAG_DIRECT).put("ip", JSONArray().put("geoip:cn")))
        }
        // GLOBAL_DIRECT sends all TCP and UDP direct, but after the user lists, so a user proxy
        // entry still goes through the proxy.
        if (mode == ERoutingMode.GLOBAL_DIRECT) rules.put(rule(TAG_DIRECT).put("network", "tcp,udp"))
        // With no matching rule the core uses the first outbound, "proxy".
        return JSONObject().put("domainStrategy", s.prefV2rayRoutingDomainStrategy).put("rules", rules)
    }

    /** One list of user entries (comma/newline separated) → an ip rule and/or a domain rule. */
    private fun userRules(text: String, tag: String, rules: JSONArray) {
        val (ips, domains) = text.split(',', '\n', ';').map { it.trim() }.filter { it.isNotEmpty() }.partition { isIpEntry(it) }
        // The domain rule is placed before the ip rule of the same list.
        if (domains.isNotEmpty()) rules.put(rule(tag).put("domain", JSONArray(domains)))
        if (ips.isNotEmpty()) rules.put(rule(tag).put("ip", JSONArray(ips)))
    }

    private val IPV4 = Regex("""^\d{1,3}(\.\d{1,3}){3}(/\d{1,2})?$""")
    private val IPV6 = Regex("""^[0-9a-fA-F:.]+(/\d{1,3})?$""")
    /**
     * The IPV6 pattern alone also matches a plain number such as 123, so it is tried only on
     * entries that contain a colon.
     */
    private fun isIpEntry(e: String) = e.startsWith("geoip:") || e.startsWith("ext:geoip") || IPV4.matches(e) || (':' in e && IPV6.matches(e))
    private fun rule(outboundTag: String) = JSONObject().put("type", "field").put("outboundTag", outboundTag)
    private fun tagged(tag: String, protocol: String) = JSONObject().put("tag", tag).put("protocol", protocol)
    private fun domesticDns(s: V2raySettings) = s.prefDomesticDns.split(',').first().trim().ifEmpty { "223.5.5.5" }
    private fun ERoutingMode.bypassesMainland() = this == ERoutingMode.BYPASS_MAINLAND || this == ERoutingMode.BYPASS_LAN_MAINLAND
}
