/*
 * Attached on show because getButton returns null before the dialog is shown. Setting the listener
 * directly replaces AlertDialog's own handler, which would otherwise dismiss the dialog on every
 * tap.
 */
package app.settings.server

import android.app.AlertDialog
import android.content.DialogInterface
import app.billing.ui.ClickHandler

class DialogShowListener(
    private val dialog: AlertDialog,
    private val owner: PromptDialogFragment,
    private val message: String,
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button.setOnClickListener(
            ClickHandler(5, owner, message)
        )
    }
}
