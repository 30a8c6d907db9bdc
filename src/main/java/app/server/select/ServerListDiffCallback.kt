/*
 * Holds the two DiffUtil item callbacks that the server list adapter uses, one for each list it
 * shows. Both compare items typed as Any and cast or type-check them. The payloads they return let
 * the adapter update one part of a row instead of rebinding the whole row.
 */
package app.server.select

import androidx.recyclerview.widget.DiffUtil

/** Diff callbacks of [ServerListAdapter]: the app list and the server list. */
object ServerListDiffCallback {

    /** App rows are the same app when the package matches; a changed check is a partial update. */
    val APPS = object : DiffUtil.ItemCallback<Any>() {
        // Casts without checking, so the app list must hold only AppSelectionItem rows.
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as AppSelectionItem).app.packageName == (newItem as AppSelectionItem).app.packageName

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            val old = oldItem as AppSelectionItem
            val new = newItem as AppSelectionItem
            // A payload is made only when the app itself is unchanged and just the check flipped.
            // Any other change returns null, and the row is rebound whole.
            return if (old.app == new.app && old.isSelected != new.isSelected) CheckStatusChange(new.isSelected) else null
        }
    }

    /**
     * Headers are the same by title, server rows by server. A change of only the expand state,
     * the server status or the test status is sent as that payload.
     */
    val SERVERS = object : DiffUtil.ItemCallback<Any>() {
        // Rows of different classes never match, so a row that changes type is treated as a
        // removal plus an insertion.
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            oldItem is GroupHeaderItem && newItem is GroupHeaderItem -> oldItem.title == newItem.title
            oldItem is GroupServerItem && newItem is GroupServerItem -> oldItem.proxyServer == newItem.proxyServer
            oldItem is ServerListItem && newItem is ServerListItem -> oldItem.proxyServer == newItem.proxyServer
            else -> false
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? = when {
            // Copying the old header with the new expand state and comparing it to the new header
            // proves that only isExpanded differs.
            oldItem is GroupHeaderItem && newItem is GroupHeaderItem &&
                oldItem.copy(isExpanded = newItem.isExpanded) == newItem -> ExpandStatusChange(newItem.isExpanded)
            oldItem is GroupServerItem && newItem is GroupServerItem ->
                payload(oldItem.copy(serverStatus = newItem.serverStatus) == newItem, oldItem.copy(tcpTestStatus = newItem.tcpTestStatus) == newItem, newItem.serverStatus, newItem.tcpTestStatus)
            oldItem is ServerListItem && newItem is ServerListItem ->
                payload(oldItem.copy(serverStatus = newItem.serverStatus) == newItem, oldItem.copy(tcpTestStatus = newItem.tcpTestStatus) == newItem, newItem.serverStatus, newItem.tcpTestStatus)
            else -> null
        }

        // DiffUtil asks for a payload only for rows whose contents differ, and the status check
        // wins first. For example, if only tcpTestStatus changed, the first copy still differs
        // from the new row but the second matches, so the result is SpeedTestStatusChange. If both
        // fields or other fields changed, null forces a full rebind.
        private fun payload(onlyStatus: Boolean, onlyTest: Boolean, status: com.galvino.core.share.data.dto.remote.ServerStatus?, test: billing.SpeedTestStatus): Any? = when {
            onlyStatus -> ServerStatusChange(status)
            onlyTest -> SpeedTestStatusChange(test)
            else -> null
        }
    }
}
