/*
 * Shows a short message in a dialog, with a progress bar that counts down from 100 to 0 over a
 * configurable delay and a close button that dismisses it at once. The animator drives the bar
 * through its update listener. Its other events go to AnimatorListener with kind 3. Callers use
 * showAutoDismissTip, which packs the message and a 2000 ms delay into the arguments that
 * onViewCreated reads.
 */
package app.settings.server

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.cache.dialog.AnimatorListener
import com.galvino.core.R
import layouts.AutoDismissDialogBinding

class AutoDismissDialogFragment : DialogFragment() {
    var binding: AutoDismissDialogBinding? = null
    val animator: ValueAnimator = ValueAnimator.ofInt(100, 0).apply {
        duration = 2000
        // Safe calls keep an update harmless when binding is null.
        addUpdateListener { val progress = it.animatedValue as Int
            binding?.progressIndicator?.setProgress(progress, true)
        }
        addListener(AnimatorListener(this@AutoDismissDialogFragment, 3))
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
        setCancelable(true)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = requireArguments().getString("com.galvino.coreKEY_MESSAGE")
        binding!!.messageView.text = message
        // Falls back to 2000 ms when the key is absent, which matches the value showAutoDismissTip
        // stores.
        val autoDismissDelay = requireArguments().getLong("com.galvino.coreKEY_AUTO_DISMISS_DELAY", 2000)
        animator.duration = autoDismissDelay
        animator.start()
        binding!!.closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the animator from driving views that no longer exist.
        animator.cancel()
    }

    companion object {
        @JvmStatic
        fun showAutoDismissTip(fm: FragmentManager, message: String) {
            // Showing a dialog after state is saved would throw, so the tip is dropped without a
            // message.
            if (fm.isStateSaved) return

            val fragment = AutoDismissDialogFragment()
            val args = Bundle().apply {
                this.putString("com.galvino.coreKEY_MESSAGE", message)
                this.putLong("com.galvino.coreKEY_AUTO_DISMISS_DELAY", 2000L)
            }

            fragment.arguments = args
            fragment.show(fm, "TipAutoDismissDialogFragment")
        }
    }
}
