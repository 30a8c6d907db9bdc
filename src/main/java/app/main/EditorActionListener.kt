/*
 * Handles editor actions for VerifyPromoFragment: action id 6 submits the promo code and consumes
 * the event, and any other action returns false so default handling continues.
 */
package app.main

import android.view.KeyEvent
import android.widget.TextView

class EditorActionListener(
    private val owner: VerifyPromoFragment
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        val fragment = owner
        if (actionId == 6) {
            fragment.submitPromoCode()
            return true
        }
        return false
    }
}
