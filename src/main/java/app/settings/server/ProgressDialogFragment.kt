/*
 * Shows a frameless rounded dialog with a message and a circular indicator that an animator counts
 * down from 100 to 0 over COUNTDOWN_MILLIS. The animator belongs to the fragment: onViewCreated
 * starts it, each tick pushes its value into the bound indicator, and onDestroyView cancels it. A
 * user close, either by the close button or by cancelling the dialog, goes through closedByUser.
 * closedByUser posts KEY_DISMISSED_BY_USER true under REQUEST_KEY on the parent FragmentManager
 * and then dismisses the dialog.
 */
package app.settings.server

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import app.cache.dialog.AnimatorListener
import com.galvino.core.R
import layouts.AutoDismissDialogBinding

/**
 * The "watch an ad to unlock" prompt before a rewarded interstitial, built like
 * [AutoDismissDialogFragment]: the message under "com.galvino.coreKEY_MESSAGE" and a countdown.
 * When the countdown ends (AnimatorListener kind 2) it reports KEY_DISMISSED_BY_USER = false under
 * "RewardAdPromptDialogFragmentRequestKey"; when the user closes it first, it reports true.
 */
class ProgressDialogFragment : DialogFragment() {
    /**
     * Null until onCreateView; the update listener reads it with ?. so a tick with no view does
     * nothing.
     */
    var binding: AutoDismissDialogBinding? = null

    /** Set once the user closed the dialog, so the countdown's end sends no second result. */
    var dismissed = false

    val animator: ValueAnimator = ValueAnimator.ofInt(100, 0).apply {
        // Linear from 100 to 0 over 3000 ms, which is one percent every 30 ms.
        duration = COUNTDOWN_MILLIS
        // animatedValue is an Int because the animator was built with ofInt. If the indicator is
        // not a CircularProgressIndicator, the as? cast skips the update.
        addUpdateListener { val progress = it.animatedValue as Int
            (binding?.progressIndicator as? com.google.android.material.progressindicator.CircularProgressIndicator)
                ?.setProgress(progress, true)
        }
        addListener(AnimatorListener(this@ProgressDialogFragment, 2))
        interpolator = LinearInterpolator()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.RoundedAlertDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AutoDismissDialogBinding.inflate(inflater, container, false)
        // Cancelable, so a back press reaches onCancel and counts as a user close.
        setCancelable(true)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.messageView.text = requireArguments().getString("com.galvino.coreKEY_MESSAGE")
        // The message is set before the countdown starts.
        animator.start()
        binding!!.closeButton.setOnClickListener { closedByUser() }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        closedByUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // ValueAnimator.cancel also calls onAnimationEnd on its listeners when the countdown is
        // still running, so the end listener runs here too if the view goes mid-countdown.
        animator.cancel()
    }

    private fun closedByUser() {
        // Makes only the first close send a result: a button tap followed by a cancel, or a
        // repeated tap, posts nothing more.
        if (dismissed) return
        dismissed = true
        // The listener must be registered on the same parent FragmentManager under REQUEST_KEY to
        // receive this.
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            Bundle().apply { putBoolean("KEY_DISMISSED_BY_USER", true) }
        )
        // Allowing state loss lets the close work even when the host has already saved its state.
        dismissAllowingStateLoss()
    }

    companion object {
        const val REQUEST_KEY = "RewardAdPromptDialogFragmentRequestKey"
        const val COUNTDOWN_MILLIS = 3000L
    }
}
