/*
 * Collects verifiedSubscriptionFlow until it ends, passing each subscription to PurchaseCollector
 * kind 1.
 */
package billing

internal class ProductFlowCollector(
    private val owner: GooglePremiumRepository
) {
    suspend fun run() {
        owner.billingRepository.verifiedSubscriptionFlow.collect(
            PurchaseCollector(owner, 1)
        )
    }
}
