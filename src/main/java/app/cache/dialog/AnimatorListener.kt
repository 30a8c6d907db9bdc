package app.cache.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.main.MainFragment
import app.settings.server.AutoDismissDialogFragment
import com.google.android.material.progressindicator.CircularProgressIndicator

// type selects which kind of target this listener drives
class AnimatorListener(private val target: Any, private val type: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        when (type) {
            else -> {
                super.onAnimationStart(animation)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (type) {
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
            else -> {
                super.onAnimationEnd(animation)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (type) {
            else -> {
                super.onAnimationCancel(animation)
            }
        }
    }
}
