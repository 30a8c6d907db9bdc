/*
 * Builds a plain alert dialog with one fixed message and an OK button. The companion show()
 * creates a fresh instance and attaches it to the given fragment manager.
 */
package app.main

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galvino.vpn.R

/** The promo-code scan dialog. No camera scanner is built in (nothing reads a scan result), so it says so. */
class QrScannerDialogFragment : DialogFragment() {
    /**
     * A null listener on the positive button still closes the dialog, because alert dialog buttons
     * dismiss it by default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.qr_scanner_unavailable)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun show(fragmentManager: FragmentManager, requestCode: Int) {
            QrScannerDialogFragment().show(fragmentManager, "QrScannerDialogFragment")
        }
    }
}
