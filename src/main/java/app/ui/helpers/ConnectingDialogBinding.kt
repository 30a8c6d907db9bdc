package app.ui.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of sheet_proxy_mode: battery and notification rows with their statements, and the sheet buttons. */
class ConnectingDialogBinding(
    val root: LinearLayout,
    val cancel: View,
    val advancedButton: View,
    val txtRate: View,
    val contactItem: View,
    val contactAddress: TextView,
    val notificationAddress: TextView,
    val appRestrictionStatement: StatementBinding,
    val notificationStatement: StatementBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ConnectingDialogBinding {
            val view = inflater.inflate(R.layout.sheet_proxy_mode, parent, attach)
            return ConnectingDialogBinding(
                view as LinearLayout,
                view.findViewById<View>(R.id.cancel)!!,
                view.findViewById<View>(R.id.advanced_button)!!,
                view.findViewById<View>(R.id.txt_rate)!!,
                view.findViewById<View>(R.id.contact_item)!!,
                view.findViewById<TextView>(R.id.contact_address)!!,
                view.findViewById<TextView>(R.id.notification_address)!!,
                StatementBinding.bind(view.findViewById<View>(R.id.app_restriction_statement)!!),
                StatementBinding.bind(view.findViewById<View>(R.id.notification_statement)!!)
            )
        }
    }
}
