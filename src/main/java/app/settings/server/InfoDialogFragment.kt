/*
 * Builds one of two dialogs from the fragment arguments. When "message" is absent, it is a plain
 * alert that shows "KEY_MESSAGE" with an OK button. When "message" is present, it is a spinner row
 * showing that text, with no buttons and no way to cancel.
 */
package app.settings.server

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message dialog. Under the argument "KEY_MESSAGE" it is an information with an OK button; under
 * "message" it is a progress dialog (spinner and text) that its caller dismisses.
 */
class InfoDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val progressMessage = args.getString("message")
        // Only whether "message" exists picks the mode; "KEY_MESSAGE" is read only in the alert
        // form.
        if (progressMessage == null) {
            return AlertDialog.Builder(requireContext())
                .setMessage(args.getString("KEY_MESSAGE"))
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
        // The progress form has no buttons and cannot be cancelled, so back presses and outside
        // touches leave it open until the caller dismisses it.
        isCancelable = false
        // Converts 16dp to pixels. At density 2.0 this gives 32 px, used around the row and
        // between spinner and text.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = progressMessage
                setPadding(padding, 0, 0, 0)
            })
        }
        return AlertDialog.Builder(requireContext()).setView(content).create()
    }
}
