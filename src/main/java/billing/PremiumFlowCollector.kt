/*
 * Collects productDetailsFlow until it ends, turning each product list into offers through kind 0.
 */
package billing

internal class PremiumFlowCollector(
    private val owner: GooglePremiumRepository
) {
    suspend fun run() {
        owner.billingRepository.productDetailsFlow.collect(
            PurchaseCollector(owner, 0)
        )
    }
}
