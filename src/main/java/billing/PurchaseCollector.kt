/*
 * Turns billing stream values into app state, with kind choosing the path. Kind 0 builds one offer
 * list per product and emits the lists on purchasesSource. Kind 1 records one verified
 * subscription. Any other kind clears stored subscriptions that are missing from the current
 * purchase list. The last two paths write premiumStore, the *Active flags and the *Source flows,
 * then call updateActiveSubscription. A value of the wrong type for its kind fails its cast.
 */
package billing


import app.network.AnalyticsReporter
import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import kotlinx.coroutines.flow.FlowCollector
import app.strings.ObfuscatedStrings

internal class PurchaseCollector(
    private val owner: GooglePremiumRepository,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val productDetailsList = value as List<ProductDetails>

                // Logs an analytics event once per emitted product list, before any processing.
                AnalyticsReporter.logEvent(
                    owner.analyticsHelper,
                    ObfuscatedStrings.decode(
                        -1015304751356332286L,
                        ObfuscatedStrings.table
                    )
                )

                // one list of offers per product
                val processedList =
                    productDetailsList.map { productDetail ->
                        val validOffers = mutableMapOf<String, GoogleSubscriptionOffer>()
                        // This map holds the highest priority accepted so far for each base plan.
                        // Both maps are rebuilt for every product, so priorities never compare
                        // across products.
                        val maxPriorities = mutableMapOf<String, Int>()

                        val subscriptionOfferDetails = productDetail.subscriptionOfferDetails
                        // A product with null offer details adds nothing and yields an empty list.
                        subscriptionOfferDetails?.forEach { offerDetail ->

                            val basePlanId = offerDetail.basePlanId
                            val tags = offerDetail.offerTags
                            val offerToken = offerDetail.offerToken
                            val pricingPhases = offerDetail.pricingPhases

                            // This keeps the largest N among the offer's priorityN tags; the early
                            // return only skips a smaller tag. Example: tags priority2, priority5
                            // and priority3 give 5. A bare priority tag or priorityX fails toInt
                            // and is ignored. With no such tag the offer keeps -1.
                            var priority = -1
                            tags.forEach { tag ->
                                if ((tag as String).startsWith("priority")) {
                                    try {
                                        val priorityString =
                                            tag.substringAfter("priority")
                                        val p = priorityString.toInt()
                                        if (p < priority) {
                                            return@forEach
                                        } else {
                                            priority = p
                                        }
                                    } catch (e: NumberFormatException) {
                                        // a tag without a number is skipped
                                    }
                                }
                            }

                            // One pass over the phases fills these fields. regularPrice comes from
                            // the infinite-recurring phase when there are several phases, and
                            // freeTrialPeriod from a free phase. lowest* hold the cheapest paid
                            // phase, and billingPeriod the infinite-recurring period. Example:
                            // free P1W, then 990000 micros finite, then 4990000 micros infinite
                            // P1M gives trial P1W, lowest 990000 and period P1M.
                            var regularPrice: String? = null
                            var freeTrialPeriod: String? = null
                            var lowestFormattedPrice = ""
                            var billingPeriod = ""
                            var lowestPriceMicros = Long.MAX_VALUE

                            pricingPhases.pricingPhaseList.forEach { phase ->
                                val formattedPrice = phase.formattedPrice
                                // Recurrence mode 1 is INFINITE_RECURRING in Play Billing; a
                                // single-phase offer leaves regularPrice null.
                                if (phase.recurrenceMode == 1 && pricingPhases.pricingPhaseList.size > 1) {
                                    regularPrice = formattedPrice
                                }

                                val priceMicros = phase.priceAmountMicros
                                val phaseBillingPeriod = phase.billingPeriod
                                // a free phase is the trial
                                if (priceMicros == 0L) {
                                    freeTrialPeriod = phaseBillingPeriod
                                }

                                // Free phases are excluded, and the strict comparison lets the
                                // first phase win a tie in price.
                                if (priceMicros > 0L && priceMicros < lowestPriceMicros) {
                                    lowestPriceMicros = priceMicros
                                    lowestFormattedPrice = formattedPrice
                                }

                                if (phase.recurrenceMode == 1) {
                                    billingPeriod = phaseBillingPeriod
                                }
                            }

                            // A base plan seen for the first time compares against -1, so even an
                            // untagged offer qualifies. With >= a later offer of equal priority
                            // replaces an earlier one.
                            val existingPriority = maxPriorities[basePlanId] ?: -1
                            if (priority >= existingPriority) {
                                // per base plan, the offer with the highest priority tag wins
                                if (lowestPriceMicros != Long.MAX_VALUE && lowestFormattedPrice.isNotEmpty() && billingPeriod.isNotEmpty()) {
                                    val productId = productDetail.productId
                                    validOffers[basePlanId] = GoogleSubscriptionOffer(
                                        productId,
                                        basePlanId,
                                        lowestPriceMicros,
                                        lowestFormattedPrice,
                                        offerToken,
                                        billingPeriod,
                                        productDetail,
                                        regularPrice,
                                        freeTrialPeriod
                                    )
                                    maxPriorities[basePlanId] = priority //store the new max priority
                                }
                            }
                        }

                        // mutableMapOf keeps insertion order, and a replaced value keeps its slot,
                        // so base plans come out in the order they were first stored.
                        validOffers.values.toList()
                    }

                // The emitted lists are in the same order as productDetailsList.
                owner.purchasesSource.emit(processedList)
            }

            // Kind 1 expects one verified subscription; every other kind expects the purchase
            // list.
            1 -> handleSubscription(value as GoogleVerifiedSubscription)
            else -> handlePurchases(value as List<Purchase>)
        }
    }

    /**
     * For the three known product ids this sends an analytics bundle with the state code and
     * caches the subscription in premiumStore. It also posts isValid to the matching flag and
     * emits the subscription on the matching source. Any other id changes nothing but still
     * triggers updateActiveSubscription.
     */
    suspend fun handleSubscription(
        subscriptionGoogle: GoogleVerifiedSubscription
    ) {
        when (subscriptionGoogle.productId) {
            "v1_remove_ad" -> {
                val stateCode = subscriptionGoogle.stateCode
                val eventName = ObfuscatedStrings.decode(
                    -1015304029801826558L,
                    ObfuscatedStrings.table
                )
                val bundle = Bundle()
                bundle.putInt(
                    ObfuscatedStrings.decode(
                        -1015304132881041662L,
                        ObfuscatedStrings.table
                    ),
                    stateCode
                )
                owner.analyticsHelper.sendBundle(bundle, eventName)

                // v1_remove_ad pairs with primaryActive and primarySource. handlePurchases and
                // SubscriptionSyncJob use the same pairing, so change all three together.
                owner.premiumStore.removeAdGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid
                // postValue hands the value to the main thread later, so a read right after may
                // still see the old value.
                owner.primaryActive.postValue(isActive)
                owner.primarySource.emit(subscriptionGoogle)
            }

            "vip_gold" -> {
                val stateCode = subscriptionGoogle.stateCode
                val eventName = ObfuscatedStrings.decode(
                    -1015304180125681918L,
                    ObfuscatedStrings.table
                )
                val bundle = Bundle()
                bundle.putInt(
                    ObfuscatedStrings.decode(
                        -1015304278909929726L,
                        ObfuscatedStrings.table
                    ),
                    stateCode
                )
                owner.analyticsHelper.sendBundle(bundle, eventName)

                owner.premiumStore.goldVipGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid
                // vip_gold pairs tertiaryActive with secondarySource, and vip_silver pairs
                // secondaryActive with tertiarySource; keep this crossing identical in the other
                // two places.
                owner.tertiaryActive.postValue(isActive)
                owner.secondarySource.emit(subscriptionGoogle)
            }

            "vip_silver" -> {
                val stateCode = subscriptionGoogle.stateCode
                val eventName = ObfuscatedStrings.decode(
                    -1015304326154569982L,
                    ObfuscatedStrings.table
                )
                val bundle = Bundle()
                bundle.putInt(
                    ObfuscatedStrings.decode(
                        -1015304424938817790L,
                        ObfuscatedStrings.table
                    ),
                    stateCode
                )
                owner.analyticsHelper.sendBundle(bundle, eventName)

                owner.premiumStore.silverVipGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid
                owner.secondaryActive.postValue(isActive)
                owner.tertiarySource.emit(subscriptionGoogle)
            }
        }
        owner.updateActiveSubscription()
    }

    /**
     * Called when the purchases Flow emits a value; clears every stored
     * subscription that no purchase covers anymore.
     * */
    suspend fun handlePurchases(purchases: List<Purchase>) {
        // A product found in any purchase is left unchanged here. Example: a list holding only
        // vip_gold clears remove-ad and silver and leaves gold as it was. An empty list clears all
        // three.
        val containsRemoveAd = purchases.any {
            it.products.contains("v1_remove_ad")
        }
        if (!containsRemoveAd) {
            owner.premiumStore.removeAdGoogleVerifiedSubscription = null
            owner.primaryActive.postValue(false)
            owner.primarySource.emit(null)
        }

        val containsGold = purchases.any {
            it.products.contains("vip_gold")
        }
        if (!containsGold) {
            owner.premiumStore.goldVipGoogleVerifiedSubscription = null
            owner.tertiaryActive.postValue(false)
            owner.secondarySource.emit(null)
        }

        val containsSilver = purchases.any {
            it.products.contains("vip_silver")
        }
        if (!containsSilver) {
            owner.premiumStore.silverVipGoogleVerifiedSubscription = null
            owner.secondaryActive.postValue(false)
            owner.tertiarySource.emit(null)
        }
        owner.updateActiveSubscription()
    }

}
