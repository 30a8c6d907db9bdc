/*
 * Drives views from a ValueAnimator on each frame. The type code chosen at construction decides
 * the path: type 0 pushes an Int value into an AutoDismissDialogFragment's progress indicator. Any
 * other type formats a Float byte count into a FragmentAppSelectorBinding text view. The target
 * must match the type, or the cast throws.
 */
package app.settings.server

import android.animation.ValueAnimator
import android.text.format.Formatter
import android.util.Log
import bindings.FragmentAppSelectorBinding

class AnimatedProgressListener(
    private val target: Any,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val dialog = target as AutoDismissDialogFragment
                val binding = dialog.binding!!
                val progress = animation.animatedValue as Int
                binding.progressIndicator.setProgress(progress, false)
                Log.d("TipAutoDismissDialogFragment", progress.toString())
            }

            else -> {
                target as FragmentAppSelectorBinding

                // The Float is truncated toward zero, so 1536.9f is formatted as 1536 bytes.
                val bytes = (animation.animatedValue as Float).toLong()

                val formattedSize = Formatter.formatFileSize(
                    target.root.context,
                    bytes
                )

                (target.tvWatchAdSuccess as android.widget.TextView).text = formattedSize
            }
        }

    }

}
