/*
 * Used as a suspend collector: every emitted Unit costs one full list rebuild.
 */
package app.config

/** Rebuilds the server list after each server status update. */
class FlowWatchAction(private val viewModel: ServerListViewModel) : suspend (Unit) -> Unit {
    override suspend fun invoke(event: Unit) {
        viewModel.rebuildList()
    }
}
