package app.ads

import kotlinx.coroutines.flow.Flow

/**
 * Collects the merged ad slot states and forwards them to the [manager]'s load status.
 */
class AdFlowStarter(
    val flow: Flow<Any?>,
    val manager: AdManager,
) {
    /**
     * Suspends for as long as the merged flow stays active.
     */
    suspend fun start() {
        flow.collect(AdFlowCollector(manager, 0))
    }
}
