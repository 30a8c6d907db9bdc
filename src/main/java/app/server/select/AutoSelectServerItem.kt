/*
 * Holds one proxy server together with its display title, icon URL and a mutable speed-test
 * status, with value equality over all four.
 */
package app.server.select

import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.RealTestStatus

/**
 * The constructor only accepts the NotTested status, so every item starts untested and later
 * results are assigned to realTestStatus.
 */
class AutoSelectServerItem(
    val proxyServer: ProxyServer,
    val title: String,
    val iconUrl: String,
    realTestStatus: RealTestStatus.NotTested
) {
    var realTestStatus: RealTestStatus = realTestStatus

    /**
     * Equality includes the current test status, so two items for the same server stop being equal
     * once their statuses differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutoSelectServerItem) {
            return false
        }
        if (proxyServer != other.proxyServer) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (iconUrl != other.iconUrl) {
            return false
        }
        if (realTestStatus != other.realTestStatus) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val result = ((proxyServer.hashCode() * 31 + title.hashCode()) * 31 + iconUrl.hashCode()) * 31
        return realTestStatus.hashCode() + result
    }

    override fun toString(): String {
        return "AutoSelectTestServer(proxyServer=" + proxyServer + ", title=" + title + ", iconUrl=" + iconUrl +
            ", realTestStatus=" + realTestStatus + ")"
    }
}
