/*
 * Snapshot of the connected server, its config source, timestamp, remote flag and mode, which
 * ConnectManager sends as analytics fields.
 */
package app.belnovia

import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ProxyServer

data class ServerConnectAnalyticsItem(
    val connectServer: ProxyServer,
    val source: ConfigSource,
    val serverTimestamp: Long,
    val isUpdatedByRemote: Boolean,
    val connectMode: String
)
