/*
 * Click listener whose mode picks the action: 0 opens ListFragment when there are selected offers,
 * 1 finishes the activity, and any other mode asks the billing repository to refresh purchases if
 * ready.
 */
package app.billing.ui

import app.main.ListFragment
import android.view.View
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class SubscriptionClickListener(
    private val activity: GoogleSubscriptionActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                if (!activity.viewModel.getSelectedOffers().isEmpty()) {
                    ListFragment().show(activity.supportFragmentManager, "SubscriptionOfferFragment")
                }
            }

            1 -> activity.finish()
            else -> activity.googleBillingRepository.refreshPurchasesIfReady()
        }
    }
}
