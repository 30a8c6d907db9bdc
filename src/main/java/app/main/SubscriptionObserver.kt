/*
 * Observer callback for InviteFragment whose kind decides how the untyped value is used. Kind 0
 * treats it as a Boolean that swaps the premium and free layouts, and any other kind binds it as a
 * SubscriptionStatus into the premium layout.
 */
package app.main

import android.view.View
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.data.extensions.SubscriptionStatus

class SubscriptionObserver(private val owner: InviteFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when(kind) {
            0 -> {
                // A value of another type, or null, makes this cast throw.
                val isVisible = value as Boolean
                if(isVisible) {
                    owner.binding!!.premiumActiveLayout.root.visibility = View.VISIBLE
                    owner.binding!!.freeServersLayout.root.visibility = View.GONE
                } else {
                    owner.binding!!.premiumActiveLayout.root.visibility = View.GONE
                    owner.binding!!.freeServersLayout.root.visibility = View.VISIBLE

                }
            }

            else -> {
                StatusViewBinder.bindSubscription(owner.binding!!.premiumActiveLayout,owner.requireContext(),value as SubscriptionStatus)
            }
        }
    }
}
