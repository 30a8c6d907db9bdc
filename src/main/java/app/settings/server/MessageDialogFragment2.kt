/*
 * A confirmation dialog with a message, a confirm button and a cancel button. show stores the
 * confirm callback in the companion as a kind 0 ClearReferenceAction and passes the message and
 * confirm text through fragment arguments. Because the callback is static, only one pending
 * confirmation exists; a later show replaces it.
 */
package app.settings.server

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galvino.vpn.R

class MessageDialogFragment2 : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_message, null, false)
        val message = requireArguments().getString("com.galvino.coreKEY_MESSAGE")
        view.findViewById<TextView>(R.id.title)!!.text = message
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(
                requireArguments().getString("com.galvino.coreKEY_CONFIRM_TEXT") ?: getString(R.string.continue_text),
                ButtonClickListener2()
            )
            .setNegativeButton(R.string.action_cancel, DialogClickListener3(this, 0))
            .create()
    }

    companion object {
        /**
         * Holds the wrapped callback outside the fragment instance. Kind 0 clears this field after
         * the callback runs.
         */
        var sharedInstance: ClearReferenceAction? = null

        /** Shows the dialog; [onConfirm] runs once, from the positive button. */
        fun show(fm: FragmentManager, message: String, confirmText: String, onConfirm: () -> Any?) {
            sharedInstance = ClearReferenceAction(onConfirm, 0)
            MessageDialogFragment2().apply {
                arguments = Bundle().apply {
                    putString("com.galvino.coreKEY_MESSAGE", message)
                    putString("com.galvino.coreKEY_CONFIRM_TEXT", confirmText)
                }
            }.show(fm, "ConfirmDialogFragment")
        }
    }
}
