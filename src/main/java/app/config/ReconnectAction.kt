/*
 * A suspend collector that ignores the event's value and rebuilds the list, with the same body as
 * FlowWatchAction.
 */
package app.config

/**
 * Rebuilds the server list after a speed test event, so new test results show in the rows.
 */
class ReconnectAction(private val viewModel: ServerListViewModel) : suspend (Unit) -> Unit {
    override suspend fun invoke(event: Unit) {
        viewModel.rebuildList()
    }
}
