/*
 * Immutable list row for one server inside a group, carrying its number, selection, TCP test
 * status, load status and proxy server record.
 */
package app.server.select

import billing.SpeedTestStatus
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.remote.ServerStatus

data class GroupServerItem(
    val index: Int,
    val title: String,
    val isSelected: Boolean,
    val tcpTestStatus: SpeedTestStatus,
    val serverStatus: ServerStatus?,
    val proxyServer: ProxyServer,
    override val viewType: Int,
) : ListItem()
