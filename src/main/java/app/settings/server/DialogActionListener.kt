/*
 * Handles clicks in the app selector dialog. Action 0 closes it. Any other action opens a confirm
 * dialog that shows the invalid-file message. Its confirm callback is a ViewModelLambda wrapped in
 * ClearReferenceAction and stored in MessageDialogFragment2's static sharedInstance, so one
 * pending callback is held at a time.
 */
package app.settings.server

import android.os.Bundle
import android.view.View
import app.settings.server.AppSelectorFragment as ServerOptionsDialogFragment
import com.galvino.vpn.R

class DialogActionListener(
    private val dialog: ServerOptionsDialogFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> dialog.dismiss()
            else -> {
                val fragmentManager = dialog.parentFragmentManager
                val message = dialog.getString(R.string.err_tip_invalid_file)
                val confirmAction = ViewModelLambda(dialog, 0)

                // Committing a fragment after state is saved throws, so in that case no confirm
                // dialog is shown.
                if (!fragmentManager.isStateSaved) {
                    MessageDialogFragment2().apply {
                        arguments = Bundle().apply {
                            putString("com.galvino.coreKEY_MESSAGE", message)
                        }
                        // The confirm callback is held statically by the dialog class
                        MessageDialogFragment2.sharedInstance = ClearReferenceAction(confirmAction, 0)
                    }.show(fragmentManager, "ConfirmDialogFragment")
                }
            }
        }
    }
}
