/*
 * Diff payload carrying a server status, which may be null, compared by value.
 */
package app.server.select

import com.galvino.core.share.data.dto.remote.ServerStatus

data class ServerStatusChange(
    val serverStatus: ServerStatus?
)
