/*
 * Static helpers that push one ProxyServer's name, test result and load into the server card. Each
 * call updates only its own part, so callers refresh just what changed.
 */
package servers

import android.view.View
import app.ui.helpers.StatusViewBinder
import billing.ServerStatusRepository
import billing.SpeedTestManager
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.vpn.R
import databinding.ServerCardBinding

/** Fills the selected-server card of the home screen. */
object ServerViewUtils {
    @JvmStatic
    fun bindServerInfo(card: ServerCardBinding, server: ProxyServer) {
        // The resource string receives country first, then city, as its two format arguments.
        card.serverName.text = card.root.context.getString(R.string.server_card_name, server.country, server.city)
    }

    @JvmStatic
    fun bindServerTestStatus(card: ServerCardBinding, speedTestManager: SpeedTestManager, server: ProxyServer) {
        StatusViewBinder.bindTcpTestStatus(card.serverTestText, speedTestManager.getSpeedTestStatus(server))
    }

    /** The status is also kept as the container's tag, where the card's click reads it. */
    @JvmStatic
    fun bindServerStatus(card: ServerCardBinding, repository: ServerStatusRepository, server: ProxyServer) {
        // Looked up by the server's IP. A server with no entry yields null, which is stored as the
        // tag and passed to the binder.
        val status = repository.statusMap[server.ip]
        card.serverStatusContainer.tag = status
        StatusViewBinder.bindServerLoad(card.root.context, status, card.serverStatusContainer, card.serverStatusText)
    }

    /** Not connected (true): the connecting spinner is hidden; connecting (false): it is shown. */
    @JvmStatic
    fun setConnectingVisible(section: app.dashboard.ConnectionSectionBinding, visible: Boolean) {
        section.progress.visibility = if (visible) View.GONE else View.VISIBLE
    }
}
