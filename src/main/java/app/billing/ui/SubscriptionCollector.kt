/*
 * Suspends while collecting the verified-subscription flow, passing each value to an
 * AdFlowCollector of kind 2 on the activity.
 */
package app.billing.ui

import app.ads.AdFlowCollector
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class SubscriptionCollector(private val activity: GoogleSubscriptionActivity) {
    suspend fun collect() {
        activity.googleBillingRepository.verifiedSubscriptionFlow.collect(AdFlowCollector(activity, 2))
    }
}
