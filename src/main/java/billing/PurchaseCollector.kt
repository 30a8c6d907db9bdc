package billing

import analytics.AnalyticsHelper
import android.os.Bundle
import com.android.billingclient.api.Purchase
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import kotlinx.coroutines.flow.FlowCollector
import p1.k_2
import app.strings.ObfuscatedStrings

internal class PurchaseCollector(
    private val owner: GooglePremiumRepository,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val productDetailsList = value as List<k_2>

                AnalyticsHelper.logNamedEvent(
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
                        val maxPriorities = mutableMapOf<String, Int>()

                        val subscriptionOfferDetails = productDetail.h
                        subscriptionOfferDetails?.forEach { offerDetail ->

                            val basePlanId = offerDetail.a
                            val tags = offerDetail.d
                            val offerToken = offerDetail.b
                            val pricingPhases = offerDetail.c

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

                            var regularPrice: String? = null
                            var freeTrialPeriod: String? = null
                            var lowestFormattedPrice = ""
                            var billingPeriod = ""
                            var lowestPriceMicros = Long.MAX_VALUE

                            pricingPhases.a.forEach { phase ->
                                val formattedPrice = phase.a
                                if (phase.d == 1 && pricingPhases.a.size > 1) {
                                    regularPrice = formattedPrice
                                }

                                val priceMicros = phase.b
                                val phaseBillingPeriod = phase.c
                                // a free phase is the trial
                                if (priceMicros == 0L) {
                                    freeTrialPeriod = phaseBillingPeriod
                                }

                                if (priceMicros > 0L && priceMicros < lowestPriceMicros) {
                                    lowestPriceMicros = priceMicros
                                    lowestFormattedPrice = formattedPrice
                                }

                                if (phase.d == 1) {
                                    billingPeriod = phaseBillingPeriod
                                }
                            }

                            val existingPriority = maxPriorities[basePlanId] ?: -1
                            if (priority >= existingPriority) {
                                // per base plan, the offer with the highest priority tag wins
                                if (lowestPriceMicros != Long.MAX_VALUE && lowestFormattedPrice.isNotEmpty() && billingPeriod.isNotEmpty()) {
                                    val productId = productDetail.c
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

                        validOffers.values.toList()
                    }

                owner.purchasesSource.emit(processedList)
            }

            1 -> handleSubscription(value as GoogleVerifiedSubscription)
            else -> handlePurchases(value as List<Purchase>)
        }
    }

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
                owner.analyticsHelper.logEvent(bundle, eventName)

                owner.premiumStore.removeAdGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid()
                owner.primaryActive.k(isActive)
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
                owner.analyticsHelper.logEvent(bundle, eventName)

                owner.premiumStore.goldVipGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid()
                owner.tertiaryActive.k(isActive)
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
                owner.analyticsHelper.logEvent(bundle, eventName)

                owner.premiumStore.silverVipGoogleVerifiedSubscription = subscriptionGoogle
                val isActive = subscriptionGoogle.isValid()
                owner.secondaryActive.k(isActive)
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
        val containsRemoveAd = purchases.any {
            it.a().contains("v1_remove_ad")
        }
        if (!containsRemoveAd) {
            owner.premiumStore.removeAdGoogleVerifiedSubscription = null
            owner.primaryActive.k(false)
            owner.primarySource.emit(null)
        }

        val containsGold = purchases.any {
            it.a().contains("vip_gold")
        }
        if (!containsGold) {
            owner.premiumStore.goldVipGoogleVerifiedSubscription = null
            owner.tertiaryActive.k(false)
            owner.secondarySource.emit(null)
        }

        val containsSilver = purchases.any {
            it.a().contains("vip_silver")
        }
        if (!containsSilver) {
            owner.premiumStore.silverVipGoogleVerifiedSubscription = null
            owner.secondaryActive.k(false)
            owner.tertiarySource.emit(null)
        }
        owner.updateActiveSubscription()
    }

}
