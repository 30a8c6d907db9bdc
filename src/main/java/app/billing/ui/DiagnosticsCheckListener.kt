/*
 * Shows the site-access input and moves focus to it when the switch is checked, and hides the
 * input when the switch is cleared.
 */
package app.billing.ui

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.google.android.material.chip.Chip

class DiagnosticsCheckListener(val callback: KeyEvent.Callback, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only kind 0 acts, and any other kind ignores the change; the callback must be a
        // DiagnosticsActivity or the cast throws.
        when (kind) {
            0 -> {
                val DEFAULT_MODE = DiagnosticsActivity.DEFAULT_MODE
                val activity = callback as DiagnosticsActivity
                when {
                    isChecked -> {
                        activity.binding.siteAccessInput.setVisibility(View.VISIBLE)
                        activity.binding.siteAccessInput.requestFocus()
                    }
                    // GONE is used, not INVISIBLE, so the hidden input also frees its space in the
                    // layout.
                    !isChecked -> activity.binding.siteAccessInput.setVisibility(View.GONE)
                }
            }
        }
    }
}
