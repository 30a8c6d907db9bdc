/*
 * Tests servers one at a time, in an order built from the user's preferred regions, and reports
 * each server under test through serverListState. The first success and its delay go to
 * PostBestServerResult on the main thread; a null result means no server passed.
 */
package app.config

import app.util.ComparatorBuilder
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.RealTestStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class TestServersSequentially(
    private val viewModel: ServerConfigViewModel,
    private val servers: List<ProxyServer>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Splitting on commas turns "a,b,a" into the set {a, b}, so duplicates are dropped before
        // the comparator sees them.
        val favoriteKeywords: MutableSet<String> = viewModel.configStore.userPreferRegions.split(",").toMutableSet()
        val sortedServers: List<ProxyServer> = servers.sortedWith(ComparatorBuilder(favoriteKeywords, 1))
        val bestResult: Ref.ObjectRef<Pair<ProxyServer, Long>?> = Ref.ObjectRef()
        // Stops at the first server that passes the real test.
        for (server in sortedServers) {
            // postValue lets the current server be reported from whatever thread runs this loop.
            viewModel.serverListState.postValue(server)
            val status: RealTestStatus = viewModel.vpnCore.testServerRealDelay(server)
            if (status is RealTestStatus.Success) {
                bestResult.element = Pair(server, status.delay)
                break
            }
        }
        withContext(Dispatchers.Main, PostBestServerResult(bestResult, viewModel))
    }
}
