/*
 * Click handler for the premium screen with four behaviours chosen by action. Action 0 closes the
 * activity, 1 asks the billing repository to refresh purchases, 2 opens the store's subscription
 * page for this app, and any other action starts the subscription activity.
 */
package app.billing.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.core.share.ui.activity.PremiumActivity

class PremiumClickListener(private val activity: PremiumActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.googleBillingRepository.refreshPurchasesIfReady()
            }
            2 -> {
                // The package name comes from the package helper's owner cast to Context. The sku
                // parameter is left empty.
                val url = "https://play.google.com/store/account/subscriptions?sku=&package=" +
                        (activity.packageHelper.owner as Context).packageName
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
            }
            else -> {
                activity.startActivity(Intent(activity, GoogleSubscriptionActivity::class.java))
            }
        }
    }
}
