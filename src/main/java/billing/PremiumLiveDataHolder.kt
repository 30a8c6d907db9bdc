/*
 * Exposes two premium values, each built with merge from a PremiumViewModel flag source and one of
 * GooglePremiumRepository's combined mediators.
 */
package billing

import android.content.Context
import utils.merge

class PremiumLiveDataHolder(
    application: Context,
    googlePremiumRepository: GooglePremiumRepository,
    directPremiumRepository: PremiumViewModel
) {

    private val _premiumStatus = directPremiumRepository.anyPremiumFlag
        .merge(googlePremiumRepository.combinedActive)
    /**
     * The getter returns the instance built at construction.
     */
    val premiumStatus get() = _premiumStatus

    private val _premiumState = directPremiumRepository.allPremiumFlags
        .merge(googlePremiumRepository.combinedSecondary)
    val premiumState get() = _premiumState
}
