/*
 * Wraps the auto-dismiss dialog's inflated root and resolves its three child views once, at
 * construction. Only inflate creates it, so every instance comes from that layout. A missing id
 * throws NullPointerException through the !! as soon as the binding is built.
 */
package layouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galvino.vpn.R
import com.google.android.material.progressindicator.CircularProgressIndicator

/** Views of res/layout/auto_dismiss_dialog.xml: a countdown indicator, a message and a close button. */
class AutoDismissDialogBinding private constructor(val root: View) {
    val progressIndicator: CircularProgressIndicator = root.findViewById<CircularProgressIndicator>(R.id.progressIndicator)!!
    val messageView: TextView = root.findViewById<TextView>(R.id.messageView)!!
    val closeButton: Button = root.findViewById<Button>(R.id.closeButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AutoDismissDialogBinding(inflater.inflate(R.layout.auto_dismiss_dialog, parent, attach))
    }
}
