/*
 * Probes a proxy server by opening a plain TCP connection to its address and port. It times how
 * long the connect takes and reports either that time or the thrown error as a TcpTestStatus.
 */
package app.network

import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.TcpTestStatus
import app.proxy2.PremiumApi
import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import io.ktor.network.sockets.InetSocketAddress

class ProxyTester(analyticsHelper: AnalyticsReporter, private val testService: PremiumApi) {

    /**
     * One selector manager on the IO dispatcher is shared by every probe from this tester.
     */
    private val selector = ActorSelectorManager(Dispatchers.IO)

    suspend fun testProxy(server: ProxyServer): TcpTestStatus {
        // The socket is held outside the timeout block so that finally can close it on every path.
        val closeable = Ref.ObjectRef<Socket?>()
        return try {
            // A cancelled caller fails here; the resulting exception is caught below and becomes
            // an Error status.
            currentCoroutineContext().ensureActive()
            val now = System.currentTimeMillis()

            // Connecting is capped at 2000 ms. When the timeout runs out, this block throws and the
            // probe fails.
            withTimeout(2000) {
                val address = InetSocketAddress(server.address, server.port)
                closeable.element = aSocket(selector).tcp().connect(address) {
                    keepAlive = false
                }
            }

            // The elapsed time includes socket setup; e.g. a start at 1000 and an end at 1150
            // gives 150 ms.
            val elapsed = (System.currentTimeMillis() - now).toInt()
            TcpTestStatus.Success(System.currentTimeMillis(), elapsed)
        } catch (e: Throwable) {
            TcpTestStatus.Error(e)
        } finally {
            closeable.element?.close()
        }
    }
}
