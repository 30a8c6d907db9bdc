/*
 * A ProxySelector that hands every lookup and failure report to the system-wide default selector.
 * The kind value picks a branch, but each branch does the same thing. ApiServiceFactory installs
 * it with kind 0 on its OkHttp client.
 */
package app.proxy2

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class ProxySelectorAdapter(val kind: Int) : ProxySelector() {

    override fun select(uri: URI?): MutableList<Proxy> {
        return when (kind) {
            0 -> {
                try {
                    // If no default selector is set or it throws, the URI is routed direct with
                    // NO_PROXY instead of failing the call.
                    ProxySelector.getDefault().select(uri)
                } catch (t: Exception) {
                    mutableListOf(Proxy.NO_PROXY)
                }
            }

            1 -> {
                try {
                    ProxySelector.getDefault().select(uri)
                } catch (t: Exception) {
                    mutableListOf(Proxy.NO_PROXY)
                }
            }

            else -> {
                try {
                    ProxySelector.getDefault().select(uri)
                } catch (t: Exception) {
                    mutableListOf(Proxy.NO_PROXY)
                }
            }
        }
    }

    override fun connectFailed(
        uri: URI?,
        address: SocketAddress?,
        e: IOException?,
    ) {
        when (kind) {
            0 -> {
                // Unlike select, nothing is caught here, so an exception from the default selector
                // propagates to OkHttp.
                ProxySelector.getDefault().connectFailed(uri, address, e)
            }

            1 -> {
                ProxySelector.getDefault().connectFailed(uri, address, e)
            }

            else -> {
                ProxySelector.getDefault().connectFailed(uri, address, e)
            }
        }
    }
}
