/*
 * Turns one share link into a ServerConfig. parseServerConfig picks a parser by a case-insensitive
 * scheme prefix. It then rejects results without an address, without a port in 1..65535, without
 * an id, or, for Shadowsocks, without a method. VLESS, Trojan and SIP002 links go through
 * splitLink, and legacy Shadowsocks through decodeBase64; all of them use splitHostPort and
 * percentDecode. Each parser signals a bad piece by returning null early, and any exception is
 * caught at the top, so callers get only a config or null.
 */
package app.util

import android.util.Base64
import com.galvino.core.v2ray.dto.EConfigType
import com.galvino.core.v2ray.dto.ServerConfig
import java.io.ByteArrayOutputStream
import org.json.JSONObject

/**
 * Parses one share link into a [ServerConfig]:
 *  - `vmess://` + base64 of the usual JSON (`add`, `port`, `id`, `aid`, `scy`, `net`, `type`,
 *    `host`, `path`, `tls`, `sni`, `alpn`, `fp`, `ps`);
 *  - `vless://uuid@host:port?query#remarks` and `trojan://password@host:port?query#remarks`;
 *  - `ss://` in SIP002 form (`userinfo@host:port`, userinfo base64url or percent-encoded) or the
 *    legacy form (`ss://` + base64 of `method:password@host:port`).
 *
 * Returns null for any other scheme, a malformed link, a missing address/port/id, or a
 * Shadowsocks `plugin` (the config builder cannot express plugins). Never throws.
 */
fun parseServerConfig(uri: String): ServerConfig? = try {
    // Whitespace from a paste is dropped before the prefix test. The substring lengths 8, 8, 9 and
    // 5 cut off each scheme together with "://".
    val text = uri.trim()
    val config = when {
        text.startsWith("vmess://", ignoreCase = true) -> parseVmess(text.substring(8))
        text.startsWith("vless://", ignoreCase = true) -> parseUserLink(EConfigType.VLESS, text.substring(8))
        text.startsWith("trojan://", ignoreCase = true) -> parseUserLink(EConfigType.TROJAN, text.substring(9))
        text.startsWith("ss://", ignoreCase = true) -> parseShadowsocks(text.substring(5))
        else -> null
    }
    // Final gate. For example, a vless link with port 0, or an ss link whose method is blank,
    // yields null here even though its parser built a config.
    config?.takeIf {
        it.address.isNotBlank() && it.port in 1..65535 && it.id.isNotEmpty() &&
            (it.configType != EConfigType.SHADOWSOCKS || it.security.isNotEmpty())
    }
} catch (e: Exception) {
    // Catches JSON, number and index errors from any parser, keeping the never-throws rule.
    null
}

private fun parseVmess(body: String): ServerConfig? {
    // Text after '#' is kept as a fallback name, and only the part before '#' is base64-decoded.
    val fragment = body.substringAfter('#', "")
    // A non-base64 body returns null here; base64 that is not JSON throws and is caught above.
    val json = JSONObject(decodeBase64(body.substringBefore('#')) ?: return null)
    // JSON null and absent keys both read as "", and numbers come back as text, so "port" works as
    // either 443 or "443".
    fun str(key: String) = if (json.isNull(key)) "" else json.optString(key).trim()
    // Network defaults to tcp. grpc also changes headerType's default to gun and moves "path" into
    // serviceName.
    val network = str("net").lowercase().ifEmpty { "tcp" }
    // Only "tls" and "reality" set streamSecurity; any other value, such as "none", leaves it
    // empty.
    val tls = str("tls").lowercase()
    return ServerConfig(
        configType = EConfigType.VMESS,
        remarks = str("ps").ifEmpty { percentDecode(fragment) },
        address = str("add"),
        port = str("port").toIntOrNull() ?: 0,
        id = str("id"),
        alterId = str("aid").toIntOrNull() ?: 0,
        security = str("scy").ifEmpty { "auto" },
        network = network,
        headerType = str("type").ifEmpty { if (network == "grpc") "gun" else "none" },
        host = str("host"),
        // vmess JSON keeps the gRPC service name in "path".
        path = if (network == "grpc") "" else str("path"),
        serviceName = if (network == "grpc") str("path") else "",
        streamSecurity = if (tls == "tls" || tls == "reality") tls else "",
        sni = str("sni"),
        alpn = str("alpn"),
        fingerprint = str("fp"),
        allowInsecure = str("allowInsecure").let { it == "1" || it.equals("true", ignoreCase = true) },
        publicKey = str("pbk"),
        shortId = str("sid"),
        spiderX = str("spx"),
    )
}

private fun parseUserLink(type: EConfigType, body: String): ServerConfig? {
    val link = splitLink(body) ?: return null
    val q = link.query
    // Missing keys read as ""; splitLink has already percent-decoded the values.
    fun get(key: String) = q[key].orEmpty().trim()
    val network = get("type").lowercase().ifEmpty { "tcp" }
    val security = get("security").lowercase()
    // xtls is folded into tls, and a VLESS link without security stays plain.
    val streamSecurity = when {
        security == "tls" || security == "xtls" -> "tls"
        security == "reality" -> "reality"
        // Trojan has no plain-text mode; a link without "security" still means TLS.
        security.isEmpty() && type == EConfigType.TROJAN -> "tls"
        else -> ""
    }
    // A link with no '@' has no userInfo and returns null from inside these arguments, before a
    // config is built. headerType comes from "mode" for grpc, path comes from "seed" for kcp, and
    // sni and allowInsecure fall back to "peer" and "insecure".
    return ServerConfig(
        configType = type,
        remarks = link.fragment,
        address = link.host,
        port = link.port,
        id = percentDecode(link.userInfo ?: return null),
        security = if (type == EConfigType.VLESS) get("encryption").ifEmpty { "none" } else "",
        flow = if (type == EConfigType.VLESS) get("flow") else "",
        network = network,
        headerType = if (network == "grpc") get("mode").ifEmpty { "gun" } else get("headerType").ifEmpty { "none" },
        host = get("host"),
        path = if (network == "kcp") get("seed") else get("path"),
        serviceName = get("serviceName"),
        streamSecurity = streamSecurity,
        sni = get("sni").ifEmpty { get("peer") },
        alpn = get("alpn"),
        fingerprint = get("fp"),
        allowInsecure = (get("allowInsecure").ifEmpty { get("insecure") }).let { it == "1" || it.equals("true", true) },
        publicKey = get("pbk"),
        shortId = get("sid"),
        spiderX = get("spx"),
    )
}

private fun parseShadowsocks(body: String): ServerConfig? {
    // Remarks are decoded here because the legacy branch never passes through splitLink.
    val remarks = percentDecode(body.substringAfter('#', ""))
    val main = body.substringBefore('#')
    val userInfo: String
    val hostPort: Pair<String, Int>
    // An '@' before '#' selects SIP002; a legacy link has its '@' only inside the base64.
    if ('@' in main) {
        // SIP002: ss://userinfo@host:port[/][?plugin=…]
        val link = splitLink(main) ?: return null
        // Any non-blank plugin value rejects the whole link.
        if (link.query["plugin"].orEmpty().isNotBlank()) return null
        val raw = link.userInfo ?: return null
        // Percent-decoded userinfo containing ':' is taken as method:password as is; otherwise the
        // raw text is read as base64 of method:password.
        userInfo = percentDecode(raw).takeIf { ':' in it } ?: decodeBase64(raw) ?: return null
        hostPort = link.host to link.port
    } else {
        // Legacy: ss://base64(method:password@host:port)
        val decoded = decodeBase64(main.substringBefore('?').trimEnd('/')) ?: return null
        // lastIndexOf lets the password contain '@'; an '@' at index 0 gives null.
        val at = decoded.lastIndexOf('@').takeIf { it > 0 } ?: return null
        userInfo = decoded.substring(0, at)
        hostPort = splitHostPort(decoded.substring(at + 1).trim()) ?: return null
    }
    // Both branches must yield method:password. "aes-128-gcm:p:w" splits at the first ':' into
    // method aes-128-gcm and password "p:w".
    if (':' !in userInfo) return null
    return ServerConfig(
        configType = EConfigType.SHADOWSOCKS,
        remarks = remarks,
        address = hostPort.first,
        port = hostPort.second,
        id = userInfo.substringAfter(':'),
        security = userInfo.substringBefore(':').trim().lowercase(),
    )
}

/**
 * A split user link: userInfo still encoded, query and fragment already decoded.
 */
private class LinkParts(
    val userInfo: String?,
    val host: String,
    val port: Int,
    val query: Map<String, String>,
    val fragment: String,
)

/** Splits `[userinfo@]host:port[/][?query][#fragment]`; query values and fragment decoded. */
private fun splitLink(body: String): LinkParts? {
    val fragment = percentDecode(body.substringAfter('#', ""))
    val beforeFragment = body.substringBefore('#')
    /**
     * Pairs split on '&' and each at its first '='. A key without '=' maps to "", and a repeated
     * key keeps its last value.
     */
    val query = beforeFragment.substringAfter('?', "").split('&')
        .filter { it.isNotEmpty() }
        .associate { percentDecode(it.substringBefore('=')) to percentDecode(it.substringAfter('=', "")) }
    /**
     * Removes a trailing '/', as in host:8388/?plugin=, before host:port is read.
     */
    val authority = beforeFragment.substringBefore('?').trimEnd('/')
    /**
     * lastIndexOf keeps any earlier '@' inside the userinfo. With no '@', at is -1, so
     * substring(0) takes the whole authority as host:port.
     */
    val at = authority.lastIndexOf('@')
    val (host, port) = splitHostPort(authority.substring(at + 1)) ?: return null
    return LinkParts(if (at >= 0) authority.substring(0, at) else null, host, port, query, fragment)
}

/** `host:port` or `[ipv6]:port` → host (brackets dropped) and port; null when malformed. */
private fun splitHostPort(text: String): Pair<String, Int>? {
    val host: String
    val portText: String
    // Bracketed IPv6: "[::1]:443" gives host "::1" and port 443. Brackets are needed because the
    // address itself contains colons.
    if (text.startsWith("[")) {
        // A missing ']' (-1) or an empty position gives null.
        val close = text.indexOf(']').takeIf { it > 0 } ?: return null
        host = text.substring(1, close)
        // removePrefix tolerates a missing ':' after ']', but what remains must still parse as a
        // number.
        portText = text.substring(close + 1).removePrefix(":")
    } else {
        // Takes the last colon, so an unbracketed host cannot contain one; a colon at index 0
        // (empty host) is rejected.
        val colon = text.lastIndexOf(':').takeIf { it > 0 } ?: return null
        host = text.substring(0, colon)
        portText = text.substring(colon + 1)
    }
    // The port range is not checked here; parseServerConfig's 1..65535 gate does that.
    val port = portText.toIntOrNull() ?: return null
    return if (host.isBlank()) null else host to port
}

/** Decodes %XX escapes as UTF-8; '+' stays '+' (share links use encodeURIComponent). */
private fun percentDecode(text: String): String {
    // Text with no '%' is returned as is.
    if ('%' !in text) return text
    val out = ByteArrayOutputStream()
    var i = 0
    while (i < text.length) {
        // A '%' needs two characters after it, so a '%' in the last two positions is copied
        // literally.
        val hi = if (text[i] == '%' && i + 2 < text.length) Character.digit(text[i + 1], 16) else -1
        // Both digits must be hex; "%zz" fails this test and is copied literally.
        val lo = if (hi >= 0) Character.digit(text[i + 2], 16) else -1
        if (lo >= 0) {
            // Writes a raw byte, so "%C3%A9" writes two bytes that decode together to é at the
            // end.
            out.write(hi * 16 + lo)
            i += 3
        } else {
            // Other characters are written as their UTF-8 bytes, one whole code point at a time,
            // so surrogate pairs stay together.
            val cp = text.codePointAt(i)
            out.write(String(Character.toChars(cp)).toByteArray(Charsets.UTF_8))
            i += Character.charCount(cp)
        }
    }
    // Invalid byte sequences become replacement characters instead of throwing.
    return out.toString("UTF-8")
}

/** Standard or URL-safe base64, padding optional, whitespace ignored; null if not base64. */
private fun decodeBase64(text: String): String? {
    // URL-safe '-' and '_' become '+' and '/', and padding is stripped so it can be added back
    // uniformly below.
    val cleaned = text.filterNot { it.isWhitespace() }.replace('-', '+').replace('_', '/').trimEnd('=')
    // Any other character, or nothing left, means the text is not base64.
    if (cleaned.isEmpty() || cleaned.any { !(it in 'A'..'Z' || it in 'a'..'z' || it in '0'..'9' || it == '+' || it == '/') }) {
        return null
    }
    // Pads to a multiple of 4: a length of 10 has 10 % 4 = 2, so two '=' are added. A remainder of
    // 1 cannot decode, and the decoder's exception becomes null.
    val padded = cleaned + "=".repeat((4 - cleaned.length % 4) % 4)
    return try {
        String(Base64.decode(padded, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }
}
