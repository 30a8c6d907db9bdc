/*
 * Each scheme includes "://", so a share link of that type starts with it.
 */
package com.galvino.core.v2ray.dto

/** The outbound protocols a share link can name; [ServerConfig.configType] holds one of them. */
enum class EConfigType(val scheme: String) {
    VMESS("vmess://"),
    VLESS("vless://"),
    TROJAN("trojan://"),
    SHADOWSOCKS("ss://"),
}
