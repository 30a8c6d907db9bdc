/*
 * Groups server, update, app and user config and a string-keyed server status map, each defaulting
 * to null.
 */
package com.galvino.core.share.data.dto.remote

data class MainConfig(
    val serverConfig: RemoteServerConfig? = null,
    val update: Update? = null,
    val serverStatusMap: Map<String, ServerStatus>? = null,
    val appConfig: AppConfig? = null,
    val userConfig: UserConfig? = null,
)
