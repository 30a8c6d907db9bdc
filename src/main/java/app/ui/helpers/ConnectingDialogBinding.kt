/*
 * Inflates fragment_proxy_mode and looks up every view the sheet uses, pairing the two marks of
 * each statement row into StatementLabels. The root must be a LinearLayout and every id must be
 * present, or inflate throws at once instead of at first use.
 */
package app.ui.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R

/** Views of the proxy-mode sheet (layout fragment_proxy_mode). */
class ConnectingDialogBinding(
    val root: LinearLayout,
    val cancel: View,
    val advancedButton: View,
    val txtRate: View,
    val contactItem: View,
    val contactAddress: TextView,
    val notificationAddress: TextView,
    val appRestrictionStatement: StatementLabels,
    val notificationStatement: StatementLabels,
) {
    /** The pair of state marks of one row; only the one matching the state is shown. */
    class StatementLabels(val positiveLabel: View, val negativeLabel: View)

    companion object {
        /**
         * Follows LayoutInflater.inflate: with attach true and a parent, inflate returns the
         * parent, so the LinearLayout cast then applies to the parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ConnectingDialogBinding {
            val v = inflater.inflate(R.layout.fragment_proxy_mode, parent, attach) as LinearLayout
            // Local lookup with !!, so a missing id fails here with a NullPointerException.
            fun <T : View> f(id: Int): T = v.findViewById<T>(id)!!
            // Arguments are positional and must stay in the constructor's order; a swapped id of
            // the same type would still compile.
            return ConnectingDialogBinding(
                v, f(R.id.cancel), f(R.id.advanced_button), f(R.id.txt_rate),
                f(R.id.contact_item), f(R.id.contact_address), f(R.id.notification_address),
                StatementLabels(f(R.id.restriction_positive), f(R.id.restriction_negative)),
                StatementLabels(f(R.id.notification_positive), f(R.id.notification_negative)),
            )
        }
    }
}
