/*
 * Runs on the main thread after the sequential server test. It hands the passing server and its
 * delay to the view model, or raises the status flag when none passed.
 */
package app.config

import com.galvino.core.share.data.dto.local.ProxyServer
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class PostBestServerResult(
    private val bestResult: Ref.ObjectRef<Pair<ProxyServer, Long>?>,
    private val viewModel: ServerConfigViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val value: Pair<ProxyServer, Long>? = bestResult.element
        if (value != null) {
            viewModel.selectedServerState.value = value
        } else {
            viewModel.statusMessage.value = true
        }
    }
}
