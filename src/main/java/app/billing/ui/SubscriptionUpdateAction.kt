/*
 * Observer callback whose mode picks what it renders: 0 moves the tab bar and offer list to a
 * selected index, 1 sets the subtitle text, and any other mode shows or hides the
 * current-subscription label from a verified subscription's product id.
 */
package app.billing.ui

import com.galvino.vpn.R
import android.view.View
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class SubscriptionUpdateAction(
    private val activity: GoogleSubscriptionActivity,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null index always fails at the !!, because selectedTabPosition is an Int and
                // never equals null.
                val index = value as Int?
                if (activity.binding.tabLayout.selectedTabPosition != index) {
                    activity.binding.tabLayout.getTabAt(index!!)?.select()
                }
                // The jump is skipped while the list is SETTLING (2), so a fling or smooth scroll
                // already under way is not cut short.
                if (activity.binding.recyclerView.scrollState != 2) {
                    activity.binding.recyclerView.scrollToPosition(index!!)
                }
            }

            1 -> {
                val text = value as String?
                activity.binding.subtitle.text = text
            }

            else -> {
                val productId = (value as GoogleVerifiedSubscription?)?.productId
                val currentSubscriptionText =
                    if (productId.isNullOrEmpty()) {
                        null
                    } else {
                        // Only the three known product ids map to a label; a null, empty or
                        // unknown id hides the view with GONE.
                        when (productId) {
                            "vip_gold" -> activity.getString(R.string.sub_gold)
                            "vip_silver" -> activity.getString(R.string.sub_silver)
                            "v1_remove_ad" -> activity.getString(R.string.sub_ad)
                            else -> null
                        }
                    }
                if (currentSubscriptionText != null) {
                    activity.binding.tvUpdateCurrentSubscription.text =
                        activity.getString(R.string.current_sub, currentSubscriptionText)
                    activity.binding.tvUpdateCurrentSubscription.visibility = View.VISIBLE
                } else {
                    activity.binding.tvUpdateCurrentSubscription.visibility = View.GONE
                }
            }
        }
    }
}
