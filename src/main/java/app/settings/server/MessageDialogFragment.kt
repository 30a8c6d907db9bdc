/*
 * Shows the string under "com.galvino.coreKEY_MESSAGE" in a framework alert whose single OK button
 * only closes it; requireArguments throws if no bundle was set.
 */
package app.settings.server

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Info dialog: the message under "com.galvino.coreKEY_MESSAGE" and an OK button. */
class MessageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("com.galvino.coreKEY_MESSAGE"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
