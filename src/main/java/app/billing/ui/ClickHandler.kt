/*
 * Routes clicks from several screens through one View.OnClickListener, choosing the action by kind
 * and casting owner and argument to the types that kind expects. If owner or argument does not
 * match its kind, the click throws ClassCastException; a kind outside 0 to 8 does nothing. The
 * list cases read the holder's bindingAdapterPosition when the click happens and skip it when that
 * is -1. The other cases push the choice into repositories, an adapter's selection, the clipboard
 * or a tooltip.
 */
package app.billing.ui

import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core.logEvent
import app.main.HomeUpdateHandler
import app.network.AnalyticsReporter
import app.main.InviteFragment
import app.main.ServerSortSheet
import app.main.SortOption
import app.server.select.AppListAdapter
import app.server.select.BaseServerViewHolder
import app.server.select.ListItem
import app.server.select.GroupServerItem
import app.server.select.RadioHolder
import app.server.select.SelectableHolder
import app.server.select.ServerItemViewHolder
import app.server.select.ServerListAdapter
import app.server.select.ServerListItem
import app.server.select.SubscriptionAdapter
import app.settings.server.PromptDialogFragment
import app.strings.ObfuscatedStrings
import bindings.ContentBinding
import app.ui.helpers.StatusViewBinder
import util.HiltFactoryHelper.showToast
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.store.GroupSortWay
import com.galvino.core.share.data.store.ServerSortWay
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import kotlinx.coroutines.launch

/**
 * kind selects the branch in onClick; owner is the object acted on and argument is the value it
 * needs, and only that branch gives them a type.
 */
class ClickHandler(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                owner as DiagnosticsActivity
                argument as ProxyServer
                (owner.configStore).selectServer(argument)
                owner.settingsRepository.changeConnectMode(ConnectMode.Manual)
                owner.lifecycleScope.launch { VpnCoreStarter(owner).start() }
                owner.finish()
            }
            1 -> {
                owner as SelectableHolder
                argument as AppListAdapter
                // -1 is RecyclerView.NO_POSITION, meaning the holder no longer maps to an adapter
                // row, so there is no item to pass to onItemClick.
                if (owner.bindingAdapterPosition != -1) {
                    (argument.onItemClick as (Any?) -> Any?).invoke(argument.getItem(owner.bindingAdapterPosition))
                }
            }
            2 -> {
                owner as SubscriptionAdapter
                argument as RadioHolder
                // Both the old and new rows are redrawn so the old radio clears and the new one
                // checks; e.g. moving from 2 to 5 notifies rows 2 and 5, and clicking 5 again
                // notifies row 5 twice.
                val oldPosition = owner.selectedIndex
                owner.selectedIndex = argument.bindingAdapterPosition
                owner.notifyItemChanged(oldPosition)
                owner.notifyItemChanged(owner.selectedIndex)
            }
            3 -> {
                owner as ServerItemViewHolder
                argument as ServerListAdapter
                if (owner.bindingAdapterPosition != -1) {
                    // The item is looked up in currentList when the click happens, so it follows
                    // any list submitted after the holder was bound.
                    val item = argument.currentList[owner.bindingAdapterPosition] as ListItem
                    val listener = argument.listener as HomeUpdateHandler
                    // Only ServerListItem and GroupServerItem reach the listener; other item types,
                    // or null servers, do nothing.
                    if (item is ServerListItem) {
                        val status = item.serverStatus
                        if (status != null) {
                            listener.invoke(status)
                        }
                    } else if (item is GroupServerItem) {
                        val status = item.serverStatus
                        if (status != null) {
                            listener.invoke(status)
                        }
                    }
                }
            }
            4 -> {
                owner as BaseServerViewHolder
                argument as ServerListAdapter
                // Unlike kind 3, the whole ListItem goes to clickCallback whatever its subtype,
                // with no null check on a server.
                if (owner.bindingAdapterPosition != -1) {
                    (argument.clickCallback as HomeUpdateHandler).invoke(argument.currentList[owner.bindingAdapterPosition] as ListItem)
                }
            }
            5 -> {
                owner as PromptDialogFragment
                // The package name may be null and is passed on unchanged.
                val pkg = argument as String?
                (owner.presenter).openStorePage(pkg)
            }
            6 -> {
                owner as InviteFragment
                val inviteCode = argument as String
                (owner.settingsHelper).copyToClipboard(inviteCode)
                // The toast text is a string resource, shown against the hosting activity after
                // the code is copied.
                showToast(
                    owner.requireActivity(),
                    owner.getString(2131886212)
                )
                return
            }
            7 -> {
                owner as SortOption
                argument as ServerSortSheet
                val selectedSort = owner.sortWay
                val table = ObfuscatedStrings.table
                // Each known sort value logs its own analytics event; a value that falls to else
                // logs nothing but is still applied below.
                if (selectedSort is ServerSortWay) {
                    when (selectedSort) {
                        ServerSortWay.ByDeployTime -> AnalyticsReporter.logEvent(argument.analyticsHelper, ObfuscatedStrings.decode(-1015308814395394302L, table))
                        ServerSortWay.ByLatency -> AnalyticsReporter.logEvent(argument.analyticsHelper, ObfuscatedStrings.decode(-1015308964719249662L, table))
                        ServerSortWay.ByAlphabetical -> AnalyticsReporter.logEvent(argument.analyticsHelper, ObfuscatedStrings.decode(-1015309119338072318L, table))
                        else -> {}
                    }
                    (argument.serverOpsRepository).serverSortWay.value = selectedSort
                    // Besides the repository's observable value set just above, the same choice is
                    // written to configStore.
                    argument.serverOpsRepository.configStore.serverSortWay = selectedSort
                } else if (selectedSort is GroupSortWay) {
                    when (selectedSort) {
                        GroupSortWay.ByServerCount -> AnalyticsReporter.logEvent(argument.analyticsHelper, ObfuscatedStrings.decode(-1015309273956894974L, table))
                        GroupSortWay.ByAlphabetical -> AnalyticsReporter.logEvent(argument.analyticsHelper, ObfuscatedStrings.decode(-1015309424280750334L, table))
                        else -> {}
                    }
                    (argument.serverOpsRepository).groupSortWay.value = selectedSort
                    argument.serverOpsRepository.configStore.groupSortWay = selectedSort
                }
                // The sheet is dismissed even when sortWay is neither type, and then nothing is
                // logged or stored; allowing state loss lets the dismiss go through after the
                // host's state is saved.
                argument.dismissAllowingStateLoss()
                return
            }
            8 -> {
                owner as ContentBinding
                argument as androidx.fragment.app.Fragment
                val root = owner.root as ConstraintLayout
                // The tooltip is anchored on the header image; its text is HTML from a format
                // string resource filled with three other strings and parsed with flag 0, the
                // legacy mode.
                StatusViewBinder.showMessageTooltip(
                    owner.header as ImageView, argument,
                    Html.fromHtml(
                        root.context.getString(
                            2131886130,
                            root.context.getString(2131886479),
                            root.context.getString(2131886487),
                            root.context.getString(2131886484)
                        ),
                        0
                    )
                )
            }
        }
    }
}
