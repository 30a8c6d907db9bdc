/*
 * Feeds each flowHelper value to FlowWatchAction; collectLatest cancels unfinished handling
 * whenever a newer value arrives.
 */
package app.config

import kotlinx.coroutines.flow.collectLatest

class FlowWatcher(private val viewModel: ServerListViewModel) {
    suspend fun watch() {
        viewModel.serverStatusRepository.flowHelper.collectLatest(FlowWatchAction(viewModel))
    }
}
