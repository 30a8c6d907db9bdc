/*
 * Turns one callback shape, (Any?) -> Unit, into several actions on a ServerListFragment, chosen
 * by the kind fixed at construction. Kinds 0 and 1 write a sort-order label into the sort bar.
 * Kinds 2 and 3 refresh the status text, and kind 4 handles a tapped list row. Any other kind
 * opens a server-status dialog. The caller must pass a value of the type its kind expects, because
 * each branch casts with as and a mismatched type throws ClassCastException.
 */
package app.main

import android.os.Bundle
import com.galvino.vpn.R
import app.databinding.SortBinding
import app.server.select.GroupHeaderItem
import app.server.select.GroupServerItem
import app.server.select.ListItem
import app.server.select.ServerListItem
import app.settings.server.ServerStatusDialogFragment
import com.galvino.core.share.data.dto.remote.ServerStatus
import com.galvino.core.share.data.store.GroupSortWay
import com.galvino.core.share.data.store.ServerSortWay

class HomeUpdateHandler(
    private val owner: ServerListFragment,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * Both sort branches read owner.binding with !!, so sort updates must arrive only while the
     * fragment's view exists, or this throws.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            KIND_SORT_WAY -> {
                // A null sort way is accepted by the nullable cast and shows the same label as
                // ByAlphabetical.
                val way = value as ServerSortWay?
                val binding = owner.binding!!
                val sortBinding = binding.layoutSort as SortBinding
                val text = sortBinding.serverSortText
                val label = when (way) {
                    ServerSortWay.ByDeployTime -> owner.getString(R.string.asc_by_time)
                    ServerSortWay.ByLatency -> owner.getString(R.string.desc_by_time)
                    ServerSortWay.ByAlphabetical, null -> owner.getString(R.string.asc_by_name)
                }
                text.text = label
            }
            KIND_GROUP_SORT -> {
                val way = value as GroupSortWay?
                val binding = owner.binding!!
                val sortBinding = binding.layoutSort as SortBinding
                val text = sortBinding.groupSortText
                val label = when (way) {
                    // Null falls back to the ByServerCount label.
                    GroupSortWay.ByServerCount, null -> owner.getString(R.string.asc_by_manual)
                    GroupSortWay.ByAlphabetical -> owner.getString(R.string.asc_by_name)
                }
                text.text = label
            }
            KIND_RECONNECT -> {
                // Reconnect and disconnect both ignore the value and only ask the owner to redraw
                // its status text.
                owner.updateStatusText()
            }
            KIND_DISCONNECT -> {
                owner.updateStatusText()
            }
            KIND_LIST_ITEM -> {
                // The cast is to a non-null type, so a null value throws here. Rows of either
                // server type connect to their proxyServer, and a header row toggles its group.
                when (val item = value as ListItem) {
                    is GroupServerItem -> {
                        owner.connectToServer(item.proxyServer)
                    }
                    is ServerListItem -> {
                        owner.connectToServer(item.proxyServer)
                    }
                    is GroupHeaderItem -> {
                        val vm = owner.viewModel
                        val title = item.title
                        val groups = vm.tabServerGroups
                        // Every group whose title matches is toggled, so two groups that share a
                        // title flip together. rebuildList then regenerates the rows so the change
                        // shows.
                        for (g in groups) {
                            if (g.title == title) {
                                g.isExpanded = !g.isExpanded
                            }
                        }
                        vm.rebuildList()
                    }
                }
            }
            else -> {
                // This branch is reached for any kind outside 0–4. The status travels to the
                // dialog in a Bundle under the key below, and the dialog is tagged with its
                // class's simple name.
                val status = value as ServerStatus
                val fm = owner.getChildFragmentManager()
                val dialog = ServerStatusDialogFragment()
                val args = Bundle()
                args.putParcelable("com.galvino.core.KEY_SERVER_STATUS", status)
                dialog.setArguments(args)
                dialog.show(fm, ServerStatusDialogFragment::class.java.getSimpleName())
            }
        }
    }

    /**
     * These are the kind codes for the constructor. The server-status dialog has no constant and
     * is chosen by any other number.
     */
    companion object {
        const val KIND_SORT_WAY = 0
        const val KIND_GROUP_SORT = 1
        const val KIND_RECONNECT = 2
        const val KIND_DISCONNECT = 3
        const val KIND_LIST_ITEM = 4
    }
}
