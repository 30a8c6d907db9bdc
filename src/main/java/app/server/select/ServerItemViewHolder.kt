/*
 * Binds one server row of the server list, using the same ItemServerListBinding layout for two row
 * kinds fixed at construction: numbered group-member rows and plain rows that load a remote icon.
 * The adapter builds the holder through one of the two secondary constructors, which pass the
 * binding's views to the primary constructor and then set itemKind and binding. bind does a full
 * refresh from a GroupServerItem or a ServerListItem, and both paths end in bindServerInfo.
 * bindPayload redraws only the load or TCP test views for partial updates.
 */
package app.server.select

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import billing.SpeedTestStatus
import app.billing.ui.ClickHandler
import app.ui.helpers.StatusViewBinder
import coil.load
import com.galvino.core.share.data.dto.remote.ServerStatus
import databinding.ItemServerListBinding
import com.galvino.vpn.R

class ServerItemViewHolder(
    adapter: ServerListAdapter,
    root: View,
    container: View,
    val titleText: TextView,
    val iconView: ImageView,
    val countText: TextView,
    val indicatorView: View,
    val statusText: TextView,
    val premiumView: View,
    val staticIpView: View
) : BaseServerViewHolder(adapter, root) {

    // 0: group server row, 1: server row with an icon
    var itemKind: Int = 0

    // View binding of this row
    var binding: Any? = null

    /**
     * The container view is passed twice, as the click target and as indicatorView, so the load
     * status and the clicks share one view.
     */
    constructor(adapter: ServerListAdapter, binding: ItemServerListBinding) : this(
        adapter = adapter,
        root = binding.root,
        container = binding.container,
        titleText = binding.title,
        iconView = binding.flag,
        countText = binding.tvCount,
        indicatorView = binding.container,
        statusText = binding.status,
        premiumView = binding.ivPremium,
        staticIpView = binding.ivStaticIp
    ) {
        itemKind = 0
        this.binding = binding
    }

    // The byte parameter only tells this constructor apart from the one above
    constructor(adapter: ServerListAdapter, binding: ItemServerListBinding, marker: Byte) : this(
        adapter = adapter,
        root = binding.root,
        container = binding.container,
        titleText = binding.title,
        iconView = binding.flag,
        countText = binding.tvCount,
        indicatorView = binding.container,
        statusText = binding.status,
        premiumView = binding.ivPremium,
        staticIpView = binding.ivStaticIp
    ) {
        itemKind = 1
        this.binding = binding
    }

    init {
        // Runs before either secondary constructor body, so itemKind and binding are still unset
        // at this point; only the adapter and this holder are handed on.
        container.setOnClickListener(ClickHandler(3, this, adapter))
    }

    override fun bind(item: ListItem) {
        when (itemKind) {
            0 -> {
                // Throws ClassCastException if a kind-0 holder is given anything but a
                // GroupServerItem; the other branch fails the same way for a non-ServerListItem.
                val groupItem = item as GroupServerItem
                (binding as ItemServerListBinding).ivNumber.text = groupItem.index.toString()
                val isPremium = groupItem.proxyServer.isPremium
                val isStaticIpEnabled = groupItem.proxyServer.isStaticIp
                bindServerInfo(
                    groupItem.title,
                    groupItem.isSelected,
                    groupItem.tcpTestStatus,
                    groupItem.serverStatus,
                    isPremium,
                    isStaticIpEnabled
                )
            }

            else -> {
                val serverItem = item as ServerListItem
                // Load icon information
                (binding as ItemServerListBinding).icon.load(serverItem.iconUrl) {
                    placeholder(R.color.line_main) // Placeholder icon
                    error(R.drawable.ic_outline_remove) // Error icon
                    crossfade(true)
                }
                val isPremium = serverItem.proxyServer.isPremium
                val isStaticIpEnabled = serverItem.proxyServer.isStaticIp
                bindServerInfo(
                    serverItem.title,
                    serverItem.isSelected,
                    serverItem.tcpTestStatus,
                    serverItem.serverStatus,
                    isPremium,
                    isStaticIpEnabled
                )
            }
        }
    }

    /**
     * A ServerStatusChange redraws only the load views and a SpeedTestStatusChange only the count
     * text, so the title, icons and badges keep what the last full bind set; any other payload is
     * ignored.
     */
    override fun bindPayload(payload: Any) {
        when (payload) {
            is ServerStatusChange -> {
                StatusViewBinder.bindServerLoad(
                    context = itemView.context,
                    serverStatus = payload.serverStatus,
                    viewServerStatusContainer = indicatorView,
                    viewServerStatusText = statusText
                )
            }

            is SpeedTestStatusChange -> {
                StatusViewBinder.bindTcpTestStatus(
                    textView = countText,
                    status = payload.speedTestStatus,
                )
            }
        }
    }

    fun bindServerInfo(
        title: String,
        isSelected: Boolean,
        tcpTestStatus: SpeedTestStatus,
        serverStatus: ServerStatus?,
        isPremium: Boolean,
        isStaticIpEnabled: Boolean
    ) {
        // Every view is written on each call because a recycled holder keeps the previous row's
        // state; for example, a row rebound from a premium server to a non-premium one must hide
        // premiumView again.
        titleText.text = title
        updateSelectedState(isSelected)
        updatePremiumState(isPremium)
        updateStaticIpState(isStaticIpEnabled)
        // Bind TCP test status
        StatusViewBinder.bindTcpTestStatus(
            textView = countText,
            status = tcpTestStatus
        )
        // Bind server status
        StatusViewBinder.bindServerLoad(
            context = itemView.context,
            serverStatus = serverStatus,
            viewServerStatusContainer = indicatorView,
            viewServerStatusText = statusText
        )
    }

    /**
     * Update selected state display
     */
    private fun updateSelectedState(isSelected: Boolean) {
        // The selection mark is drawn in iconView, which is the binding's flag view, not the icon
        // view that kind-1 rows load from a URL.
        val iconRes = if (isSelected) {
            R.drawable.ic_server_selected
        } else {
            R.drawable.ic_server_unselected
        }
        iconView.setImageResource(iconRes)
    }

    private fun updatePremiumState(isPremium: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge also gives up its space in the layout.
        premiumView.visibility = if (isPremium) View.VISIBLE
        else View.GONE
    }

    private fun updateStaticIpState(isStaticIpEnabled: Boolean) {
        staticIpView.visibility = if (isStaticIpEnabled) View.VISIBLE
        else View.GONE
    }
}
