/*
 * Runs one of several click actions, chosen by kind at construction. On each click, owner is cast
 * to the type that the action needs.
 */
package app.settings.server

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.main.ListFragment
import app.pager.AppHolder
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer

/**
 * Click listener shared by several screens; [kind] picks the action and the type [owner] must have:
 * 5 closes the dialog, 6 buys the offer picked in the offer list, 7 opens the preferred-region
 * picker, 12 opens the Telegram link of the store-and-share helper.
 */
class DialogClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kinds other than 5, 6, 7 and 12 do nothing, and an owner of the wrong type throws
        // ClassCastException.
        when (kind) {
            5 -> (owner as DialogFragment).dismiss()
            6 -> {
                val fragment = owner as ListFragment
                val offer = fragment.adapter.items[fragment.adapter.selectedIndex] as GoogleSubscriptionOffer
                // The activity is taken before dismiss, while the fragment is still attached, so
                // requireActivity does not throw.
                fragment.repository.launchPurchase(fragment.requireActivity(), offer)
                fragment.dismiss()
            }
            7 -> AppSelectorFragment().show((owner as Fragment).parentFragmentManager, "AppSelectorFragment")
            12 -> (owner as AppHolder).openDefaultTelegramLink()
        }
    }
}
