/*
 * Publishes the emitted list to the repository's useCaseCalls, then sets its load status to Loaded
 * and refreshes products, in that order.
 */
package billing

import com.galvino.core.share.data.extensions.LoadStatus

class LoadStatusEmitter(
    private val  repository: BillingRepository,
    private val  emitted: ArrayList<Any?>

) {

    suspend fun run() {
        repository.useCaseCalls.emit(emitted)
        repository.loadStatus = LoadStatus.Loaded
        repository.refreshProductsWithCleanReason()
    }
}
