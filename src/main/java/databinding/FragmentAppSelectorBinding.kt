/*
 * Inflates dialog_action and gathers its close icon, message and three option views, passing the
 * attach flag straight to inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of dialog_action: message, close icon and three options. */
class FragmentAppSelectorBinding(
    val root: View,
    val closeIcon: View,
    val messageText: TextView,
    val option1Text: View,
    val option2Text: View,
    val option3Text: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentAppSelectorBinding {
            // With a parent and attach true, inflate returns the parent, not the dialog root, so
            // root is the parent and the lookups search all of it.
            val view = inflater.inflate(R.layout.dialog_action, parent, attach)
            return FragmentAppSelectorBinding(
                view,
                view.findViewById<View>(R.id.close_icon)!!,
                view.findViewById<TextView>(R.id.message_text)!!,
                view.findViewById<View>(R.id.option1_text)!!,
                view.findViewById<View>(R.id.option2_text)!!,
                view.findViewById<View>(R.id.option3_text)!!
            )
        }
    }
}
