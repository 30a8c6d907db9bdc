package app.settings.server

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A short countdown dialog showing the message under "com.galvino.coreKEY_MESSAGE". When it runs out
 * it reports KEY_DISMISSED_BY_USER = false under "RewardAdPromptDialogFragmentRequestKey"; when the
 * user cancels it first, it reports true. Used as the "watch an ad to unlock" prompt before a
 * rewarded interstitial.
 */
class ProgressDialogFragment : DialogFragment() {
    /** Set once a result was sent, so one dialog sends one result. */
    var dismissed = false
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { finish(byUser = false) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        handler.postDelayed(timeout, COUNTDOWN_MILLIS)
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("com.galvino.coreKEY_MESSAGE"))
            .setNegativeButton(android.R.string.cancel) { _, _ -> finish(byUser = true) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        finish(byUser = true)
    }

    override fun onDestroy() {
        handler.removeCallbacks(timeout)
        super.onDestroy()
    }

    private fun finish(byUser: Boolean) {
        if (dismissed) return
        dismissed = true
        handler.removeCallbacks(timeout)
        if (isAdded) {
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                Bundle().apply { putBoolean("KEY_DISMISSED_BY_USER", byUser) }
            )
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val REQUEST_KEY = "RewardAdPromptDialogFragmentRequestKey"
        const val COUNTDOWN_MILLIS = 3000L
    }
}
