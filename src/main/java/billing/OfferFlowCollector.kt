/*
 * Collects purchasesFlow until it ends, passing each purchase list to PurchaseCollector kind 2.
 */
package billing

internal class OfferFlowCollector(
    private val owner: GooglePremiumRepository
) {
    suspend fun run() {
        owner.billingRepository.purchasesFlow.collect(
            PurchaseCollector(owner, 2)
        )
    }
}
