/*
 * Shows a text field in an alert. On Import, the trimmed text is parsed as a Uri and passed to the
 * activity-scoped ServerConfigImportViewModel; Cancel only closes the dialog.
 */
package app.settings.server

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.config.ServerConfigImportViewModel
import com.galvino.vpn.R

/** Manual server config: the user pastes a config link, which is imported like an opened link. */
class ManualConfigDialog : DialogFragment() {

    /**
     * Scoped to the activity, so the view model that receives the import is shared with the screen
     * that opened this dialog and outlives its dismissal.
     */
    private val viewModel by activityViewModels<ServerConfigImportViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply { setHint(R.string.manual_config_hint) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.manual_config_title)
            .setView(input)
            .setPositiveButton(R.string.manual_config_import) { _, _ ->
                viewModel.handleImportUri(Uri.parse(input.text.toString().trim()))
            }
            .setNegativeButton(R.string.action_cancel, null)
            .create()
    }
}
