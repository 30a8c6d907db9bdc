package layouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of dialog_auto_dismiss: message, close button and the countdown bar. */
class AutoDismissDialogBinding(
    val root: LinearLayout,
    val messageView: TextView,
    val closeButton: TextView,
    val progressIndicator: ProgressBar
) {
    /** The countdown bar, under the name the progress listener uses. */
    val pb: ProgressBar get() = progressIndicator

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AutoDismissDialogBinding =
            bind(inflater.inflate(R.layout.dialog_auto_dismiss, parent, attach))

        @JvmStatic
        fun bind(view: View) = AutoDismissDialogBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.message_view)!!,
            view.findViewById<TextView>(R.id.close_button)!!,
            view.findViewById<ProgressBar>(R.id.progress_indicator)!!
        )
    }
}
