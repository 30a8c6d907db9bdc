/*
 * Observer callback that maps a SubscriptionOfferStatus to the visibility of the loading, content,
 * offers and error views of the subscription screen, and fills in the error detail text on
 * failure.
 */
package app.billing.ui

import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.data.extensions.SubscriptionOfferStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class OfferStatusRenderer(
    private val activity: GoogleSubscriptionActivity,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The cast throws ClassCastException for any other value, including null, because the
        // target type is non-null.
        val status = value as SubscriptionOfferStatus
        if (status is SubscriptionOfferStatus.Loading) {
            activity.binding.loadingView.visibility = 0
            activity.binding.contentView.visibility = 0
            // While loading, the offers are INVISIBLE (4) rather than GONE (8), so they keep their
            // layout space.
            activity.binding.offersContainer.visibility = 4
            activity.binding.conError.visibility = 8
        } else if (status is SubscriptionOfferStatus.Loaded) {
            activity.binding.loadingView.visibility = 8
            activity.binding.contentView.visibility = 0
            activity.binding.offersContainer.visibility = 0
            activity.binding.conError.visibility = 8
        } else if (status is SubscriptionOfferStatus.Error) {
            activity.binding.loadingView.visibility = 8
            activity.binding.contentView.visibility = 8
            activity.binding.conError.visibility = 0
            StatusViewBinder
                .setErrorText(activity.binding.tvGoogleBillingUnavailableDetail, status.message)
        }
    }
}
