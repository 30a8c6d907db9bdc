/*
 * Feeds LoadingFragment's animators into its views. Kind 0 turns the animated integer into dots
 * after the connecting text, and any other kind moves the progress bar. Neither mode checks
 * binding for null.
 */
package app.settings.server

import android.animation.ValueAnimator
import com.galvino.core.R

class ProgressAnimationListener2(
    private val owner: LoadingFragment,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val fragment = owner

                val value = animator.animatedValue as Int
                val titleText2 = StringBuilder(fragment.getString(R.string.connecting))
                // For example, an animated value of 3 gives the connecting text followed by three
                // dots, and 0 gives no dots.
                for (i in 0 until value) {
                    titleText2.append(".")
                }

                fragment.binding!!.dotsText.text = titleText2.toString()
            }
            else -> {
                val fragment2 = owner
                val progress = animator.animatedValue as Int
                fragment2.binding!!.progressIndicator.setProgress(progress, true)
            }
        }
    }
}
