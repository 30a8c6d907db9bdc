/*
 * Runs ReconnectAction only once speed-test events pause for two seconds; a newer event cancels an
 * action still running.
 */
package app.config

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class ReconnectDelayRunner(private val viewModel: ServerListViewModel) {
    suspend fun runReconnect() {
        viewModel.speedTestRepository.events.debounce(2000L).collectLatest(
            ReconnectAction(viewModel)
        )
    }
}
