package app.cache.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import androidx.appcompat.widget.ActionBarOverlayLayout
import app.cache.animation.AnimatedHost
import app.main.MainFragment
import app.settings.server.AutoDismissDialogFragment
import app.settings.server.ProgressDialogFragment
import app.ui.callback.ActionCallback
import app.ui.transition.ViewTransition
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.progressindicator.CircularProgressIndicator

// type selects which kind of target this listener drives
class AnimatorListener(private val target: Any, private val type: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        when (type) {
            1 -> {
                val t = target as AnimatedHost
                // Iterates over a snapshot copy, so a listener that adds or removes listeners
                // during onStart cannot disturb this loop.
                t.listeners.toList().forEach { it.onStart(t) }
            }
            else -> {
                super.onAnimationStart(animation)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                (target as DialogHost).dismiss()
                // Detaches after dismissing so a restarted animator does not dismiss the host a
                // second time.
                animation.removeListener(this)
            }
            1 -> {
                val t = target as AnimatedHost
                t.listeners.toList().forEach { it.onEnd(t) }
            }
            2 -> {
                with(target as ProgressDialogFragment) {
                    // Skips the reset and result when the dialog was already dismissed, so one
                    // dismissal sends only one result.
                    if (!dismissed) {
                        (binding!!.progressIndicator as CircularProgressIndicator).setProgress(0, true)
                        parentFragmentManager.b0(
                            Bundle().apply {
                                // An animation that runs to its end reports the dismissal as not
                                // caused by the user.
                                putBoolean("KEY_DISMISSED_BY_USER", false)
                            }
                        )
                        dismissAllowingStateLoss()
                    }
                }
            }
            3 -> {
                with(target as AutoDismissDialogFragment) {
                    (binding!!.progressIndicator as CircularProgressIndicator).setProgress(0, true)
                    dismissAllowingStateLoss()
                }
            }
            4 -> {
                // Any exception while resetting the title offset is swallowed, so a missing or
                // detached view cannot crash the end callback.
                try {
                    (target as MainFragment).titleText.translationX = 0f
                } catch (e: Exception) { }
            }
            5 -> {
                with(target as ViewTransition) {
                    reset()
                    // Restarts after reset, so type 5 loops until the animator is cancelled or its
                    // listener removed.
                    animator.start()
                }
            }
            6 -> {
                // Cancel and end clear the same two fields, so the layout ends in the same state
                // whichever way the animation stops.
                val layout = target as ActionBarOverlayLayout
                layout.E = null
                layout.r = false
            }
            7 -> {
                (target as HideBottomViewOnScrollBehavior<*>).h = null
            }
            else -> {
                // Type 8 and above expect an ActionCallback target; any other target throws
                // ClassCastException here.
                super.onAnimationEnd(animation)
                (target as ActionCallback).invoke()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (type) {
            6 -> {
                val layout = target as ActionBarOverlayLayout
                layout.E = null
                layout.r = false
            }
            else -> {
                super.onAnimationCancel(animation)
            }
        }
    }
}
