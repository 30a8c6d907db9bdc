/*
 * Copies each animation frame's value into a loading view's progress and redraws it. Any kind
 * other than 1 leaves the frame unhandled.
 */
package listener

import android.animation.ValueAnimator
import com.galvino.vpn.widget.BoarderLoadingView

/** Moves a view's drawn progress with its animator; kind 1 is a [BoarderLoadingView]. */
class ProgressUpdateListener(private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (kind == 1) {
            val view = target as BoarderLoadingView
            // The animator must produce Float values, or this cast throws.
            view.progress = animation.animatedValue as Float
            view.invalidate()
        }
    }
}
