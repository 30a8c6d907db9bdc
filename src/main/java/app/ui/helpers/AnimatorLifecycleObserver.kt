/*
 * Starts the given ValueAnimator the first time the activity resumes, cancels it on every pause,
 * and on destroy cancels it and removes itself from the activity's lifecycle. Because started
 * stays true, a pause followed by a resume does not restart the animation.
 */
package app.ui.helpers

import android.animation.ValueAnimator

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.galvino.vpn.ui.MainActivity

class AnimatorLifecycleObserver(
    private val animator: ValueAnimator,
    private val activity: MainActivity
): DefaultLifecycleObserver {
    // The animation runs only once, on the first callback.
    private var started: Boolean = false
    override fun onResume(owner: LifecycleOwner) {
        if (!started) {
            animator.start()
            started = true
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        animator.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        animator.cancel()
        activity.lifecycle.removeObserver(this)
    }
}
