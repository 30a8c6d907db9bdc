/*
 * Renders a subscription status into the premium activity's views. An active Google-verified
 * subscription shows its details, state text and a button. A direct subscription shows a formatted
 * expiry instead of price and button. An error swaps the content for an error panel, and loading
 * shows the progress bar. An inactive status leaves this screen through
 * GoogleSubscriptionActivity.restart.
 */
package app.billing.ui

import android.view.View
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.R
import com.galvino.core.share.data.dto.remote.statusString
import com.galvino.core.share.data.extensions.SubscriptionStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.core.share.ui.activity.PremiumActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubscriptionStatusHandler(private val activity: PremiumActivity) : (Any?) -> Unit {
    override fun invoke(argument: Any?) {
        // The cast accepts null, which the first branch ignores. A value of any other type throws.
        when (val status = argument as SubscriptionStatus?) {
            null -> {
            }
            is SubscriptionStatus.Active -> {
                activity.showSubscription(status.googleVerifiedSubscription)
                val stateText = statusString(status.googleVerifiedSubscription.stateCode, activity)
                with(activity) {
                    binding.progressBar.visibility = View.GONE
                    binding.contentLayout.visibility = View.VISIBLE
                    binding.statusText.text = stateText
                    // Action 3 of PremiumClickListener starts GoogleSubscriptionActivity.
                    binding.actionButton.setOnClickListener(PremiumClickListener(activity,3));
                    binding.actionButton.visibility =
                        if (status.googleVerifiedSubscription.isFreeTrial) View.GONE else View.VISIBLE

                    // Hiding both expiry views keeps a date from an earlier DirectActive render
                    // from staying on screen.
                    binding.expiryText.visibility = View.GONE
                    binding.expiryLayout.visibility = View.GONE
                }
            }
            is SubscriptionStatus.DirectActive -> {
                activity.showSubscription(status.directVerifiedSubscription)
                val expiryTime = status.directVerifiedSubscription.activeUntilMillis
                with(activity) {
                    // This branch leaves progressBar and contentLayout alone, so they keep
                    // whatever visibility an earlier status gave them.
                    binding.priceText.visibility = View.GONE
                    binding.actionButton.visibility = View.GONE

                    binding.statusText.text = getString(R.string.text_premium_active_direct)
                    binding.expiryText.visibility = View.VISIBLE
                    binding.expiryLayout.visibility = View.VISIBLE
                    // activeUntilMillis is read as epoch milliseconds and formatted in the
                    // device's default locale and time zone, with a new formatter each call.
                    binding.expiryText.text = SimpleDateFormat(
                        "yyyy MM-dd HH:mm:ss", Locale.getDefault()
                    ).format(Date(expiryTime))

                }
            }
            is SubscriptionStatus.Error -> {
                val message = status.message
                with(activity) {
                    binding.progressBar.visibility = View.GONE
                    binding.errorLayout.visibility = View.VISIBLE
                    binding.errorButton.visibility = View.VISIBLE
                    StatusViewBinder.setErrorText(binding.errorText, message)
                    binding.contentLayout.visibility = View.GONE
                }
            }
            SubscriptionStatus.InActive -> {
                // finish only schedules the close, so restart can still use this activity as its
                // context.
                activity.finish()
                GoogleSubscriptionActivity.restart(activity)
            }
            SubscriptionStatus.Loading -> {
                with(activity) {
                    binding.progressBar.visibility = View.VISIBLE
                    // INVISIBLE, not GONE, keeps the error layout's space reserved while loading.
                    binding.errorLayout.visibility = View.INVISIBLE
                    binding.errorButton.visibility = View.GONE
                    binding.contentLayout.visibility = View.GONE
                }
            }
        }
    }
}
