/*
 * Builds a framework alert showing diagnostics_hint with an OK button that only closes it; it
 * reads no arguments, so it can be shown without a bundle.
 */
package app.settings.server

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.galvino.vpn.R

/** Support note of the diagnostics screen: how to send a report, with an OK button. */
class SupportDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.diagnostics_hint)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
