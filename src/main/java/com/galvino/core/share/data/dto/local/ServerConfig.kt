/*
 * Holds proxy servers, tabs, a timestamp and a source, and turns a proxy server's address into an
 * endpoint URL.
 */
package com.galvino.core.share.data.dto.local

const val DEFAULT_EXPAND_STATUS = true

fun ProxyServer.convertToProxyEndPoint(): String =
    StringBuilder().apply {
        append("https://")
        append(this@convertToProxyEndPoint.address)
        append("/ashapi")
        append("/")
    }.toString()

data class ServerConfig(
    val serverList: List<ProxyServer>,
    val serverTabs: List<ServerTab>,
    val serverTimestamp: Long,
    val source: ConfigSource,
)
