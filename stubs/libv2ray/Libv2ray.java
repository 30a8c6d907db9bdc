/*
 * Stand-in for the v2ray core AAR's package functions (libv2ray.Libv2ray, gomobile-generated from a
 * custom Go build; the AAR and its native library are not on any Maven repository). It proxies no
 * traffic. What each function does here is written on it; where the real behaviour is unknown (the
 * import-text format, the URI cipher) the stand-in does the simplest thing that keeps the app's data
 * flow working and says so. Methods whose Go function returns an error are declared
 * "throws Exception", as gomobile declares them.
 */
package libv2ray;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Has no static initializer, unlike gomobile-generated package classes, which call Seq.touch() and
 * their own _init() before any function runs.
 */
public abstract class Libv2ray {
    /** Timeout of the TCP connect that measureOutboundDelay times. */
    static final int CONNECT_TIMEOUT_MS = 5000;

    private static volatile String assetPath = "";
    private static volatile String deviceKey = "";

    private Libv2ray() {
    }

    /**
     * Turns the app's import text (the bundled preset, or the part of an import link after
     * "/server/config/v2/") into the config JSON. Stand-in: text that already starts with '{' or '['
     * is returned trimmed; otherwise it is decoded as base64 (standard or URL-safe, padding optional)
     * and the result returned if it starts with '{' or '['. Anything else throws. The real core may
     * also decrypt or decompress; that format is unknown, so such input fails here.
     */
    public static String decodeImportConfig(String text) throws Exception {
        if (text == null) throw new Exception("import config is null");
        String trimmed = text.trim();
        if (isJson(trimmed)) return trimmed;
        String decoded = decodeBase64(trimmed);
        if (decoded != null && isJson(decoded.trim())) return decoded.trim();
        throw new Exception("import config is neither JSON nor base64 of JSON");
    }

    /**
     * Decrypts a stored server URI with a key. Stand-in: identity (returns uri unchanged). The real
     * cipher cannot be had, so with this stand-in URIs are stored and passed around in plain text,
     * and URIs encrypted by the real core stay unreadable (they then fail to parse).
     */
    public static String decryptProxyUri(String key, String uri) throws Exception {
        if (uri == null) throw new Exception("uri is null");
        return uri;
    }

    /** Encrypts a server URI with a key. Stand-in: identity, the inverse of decryptProxyUri. */
    public static String encryptProxyUri(String key, String uri) throws Exception {
        if (uri == null) throw new Exception("uri is null");
        return uri;
    }

    /**
     * Sets where the core finds its asset files (geoip.dat, geosite.dat) and the device key.
     * Stand-in: only remembers them; nothing reads geo files here.
     */
    public static void initV2Env(String assetPath, String deviceKey) {
        Libv2ray.assetPath = assetPath == null ? "" : assetPath;
        Libv2ray.deviceKey = deviceKey == null ? "" : deviceKey;
    }

    /** A new, stopped core instance that reports to callback. isAndroid is kept, not used. */
    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet callback, boolean isAndroid) {
        return new V2RayPoint(callback, isAndroid);
    }

    /**
     * The real core starts a temporary instance from configJson and times an HTTP request to url
     * through it. Stand-in: times a plain TCP connect to the address:port of the "proxy" outbound
     * (else the first vmess/vless/trojan/shadowsocks outbound) in configJson and returns the
     * milliseconds (at least 1), or -1 when the JSON has no such outbound or the connect fails or
     * takes longer than 5 s. url is not used. Blocks: call it off the main thread.
     */
    public static long measureOutboundDelay(String configJson, String url) throws Exception {
        InetSocketAddress target;
        try {
            target = proxyAddress(configJson);
        } catch (Exception e) {
            return -1;
        }
        if (target == null || target.isUnresolved()) return -1;
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(target, CONNECT_TIMEOUT_MS);
        } catch (Exception e) {
            return -1;
        }
        return Math.max(1, (System.nanoTime() - start) / 1_000_000);
    }

    /** The remembered asset path (stand-in only; not in the real API). */
    public static String getAssetPath() {
        return assetPath;
    }

    /** The remembered device key (stand-in only; not in the real API). */
    public static String getDeviceKey() {
        return deviceKey;
    }

    /** The proxy outbound's server address, unresolved; null if the config names none. */
    static InetSocketAddress proxyAddress(String configJson) throws Exception {
        JSONArray outbounds = new JSONObject(configJson).optJSONArray("outbounds");
        if (outbounds == null) return null;
        JSONObject chosen = null;
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            if (outbound == null) continue;
            String protocol = outbound.optString("protocol");
            boolean isProxy = protocol.equals("vmess") || protocol.equals("vless")
                    || protocol.equals("trojan") || protocol.equals("shadowsocks");
            if (!isProxy) continue;
            if ("proxy".equals(outbound.optString("tag"))) {
                chosen = outbound;
                break;
            }
            if (chosen == null) chosen = outbound;
        }
        if (chosen == null) return null;
        JSONObject settings = chosen.optJSONObject("settings");
        if (settings == null) return null;
        JSONArray servers = settings.optJSONArray("vnext");
        if (servers == null) servers = settings.optJSONArray("servers");
        JSONObject server = servers == null ? null : servers.optJSONObject(0);
        if (server == null) return null;
        String address = server.optString("address");
        int port = server.optInt("port", -1);
        if (address.isEmpty() || port < 1 || port > 65535) return null;
        // Resolves the host here, so the DNS lookup is not part of the timed connect.
        return new InetSocketAddress(address, port);
    }

    private static boolean isJson(String text) {
        return text.startsWith("{") || text.startsWith("[");
    }

    private static String decodeBase64(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '=') end--;
        StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) continue;
            if (c == '-') c = '+';
            if (c == '_') c = '/';
            boolean valid = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/';
            if (!valid) return null;
            cleaned.append(c);
        }
        if (cleaned.length() == 0) return null;
        while (cleaned.length() % 4 != 0) cleaned.append('=');
        try {
            return new String(Base64.decode(cleaned.toString(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
