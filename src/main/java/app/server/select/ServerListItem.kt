/*
 * Value row for an ungrouped server in the server list, compared field by field by the diff
 * callbacks.
 */
package app.server.select

import billing.SpeedTestStatus
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.remote.ServerStatus

/**
 * Server row outside any group, shown with its flag icon.
 */
data class ServerListItem(
    val title: String,
    val iconUrl: String,
    val isSelected: Boolean,
    val tcpTestStatus: SpeedTestStatus,
    val serverStatus: ServerStatus?,
    val proxyServer: ProxyServer,
    override val viewType: Int = VIEW_TYPE,
) : ListItem() {

    companion object {
        /**
         * Matches the view type 3 that ListItem gives ungrouped servers.
         */
        const val VIEW_TYPE = 3
    }
}
