package com.galvino.core.v2ray.dto

/**
 * One outbound server, as parsed from a share link by `app.util.parseServerConfig` and turned
 * into a core config by `coreconfig.ConfigBuilder`.
 *
 * It is stored as Gson JSON (ServerConfigRepository.selectServer → `setCurrentConfig`). Every
 * property has a default, so Kotlin emits a no-arg constructor and Gson fills in only the keys it
 * finds; a key missing from stored JSON keeps its default here.
 */
data class ServerConfig(
    var configType: EConfigType = EConfigType.VMESS,
    /** Display name: the link's fragment (or vmess `ps`); ServerConfigRepository overwrites it. */
    var remarks: String = "",
    var address: String = "",
    var port: Int = 0,
    /** The user id (UUID) for VMESS/VLESS; the password for TROJAN/SHADOWSOCKS. */
    var id: String = "",
    /** VMESS only; 0 means AEAD. */
    var alterId: Int = 0,
    /** VMESS: the cipher ("auto"); VLESS: the encryption ("none"); SHADOWSOCKS: the method. */
    var security: String = "",
    /** VLESS flow, for example "xtls-rprx-vision"; empty for none. */
    var flow: String = "",
    /** Transport: tcp, kcp, ws, httpupgrade, h2 (alias http) or grpc. */
    var network: String = "tcp",
    /** tcp: "none" or "http"; kcp: the header type; grpc: "gun" or "multi". */
    var headerType: String = "none",
    /** Host header(s), comma-separated for tcp-http and h2. */
    var host: String = "",
    /** Path for ws/httpupgrade/h2/tcp-http; the seed for kcp. */
    var path: String = "",
    /** gRPC service name. */
    var serviceName: String = "",
    /** "", "tls" or "reality". */
    var streamSecurity: String = "",
    var sni: String = "",
    /** Comma-separated ALPN list. */
    var alpn: String = "",
    /** uTLS fingerprint, for example "chrome". */
    var fingerprint: String = "",
    var allowInsecure: Boolean = false,
    /** REALITY parameters. */
    var publicKey: String = "",
    var shortId: String = "",
    var spiderX: String = "",
)
