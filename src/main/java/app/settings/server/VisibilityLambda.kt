/*
 * Reacts to boolean signals for LoadingFragment and does nothing on false. Kind 0 replaces the
 * connecting state with a result view, runs the progress bar briefly, then starts
 * V2RayServiceManager and closes the fragment. Any other kind only stops the pulse and shows the
 * primary and secondary text. Visibility values 0 and 8 are View.VISIBLE and View.GONE.
 */
package app.settings.server

import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import bridge.V2RayServiceManager
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VisibilityLambda(
    private val owner: LoadingFragment,
    private val kind: Int,
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                if (p as Boolean) {
                    owner.pulseAnimator.cancel()
                    owner.binding!!.progressIndicator.visibility = 0
                    owner.progressAnimator.start()
                    owner.binding!!.statusIcon.visibility = 8
                    owner.binding!!.dotsText.visibility = 8
                    owner.binding!!.spinner.visibility = 8
                    owner.binding!!.headlineText.visibility = 0
                    owner.binding!!.detailText.visibility = 0
                    // Runs on the main thread in the fragment's lifecycleScope, so it is cancelled
                    // with the fragment. The view can be destroyed during the 1.5 s of delays,
                    // hence the safe call on binding.
                    owner.lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        owner.progressAnimator.cancel()
                        owner.binding?.progressIndicator?.setProgress(0, true)
                        delay(500)
                        V2RayServiceManager.start(owner.requireContext())
                        if (owner.isAdded) {
                            // Uses the state-loss variant because this runs after a delay, when
                            // state may already be saved. The isAdded check skips it once the
                            // fragment is detached.
                            owner.dismissAllowingStateLoss()
                        }
                    }
                    // The headline fades in over 500 ms and the detail text over 1000 ms.
                    owner.binding!!.headlineText.startAnimation(
                        AlphaAnimation(0.0f, 1.0f).apply {
                            duration = 500
                            interpolator = DecelerateInterpolator()
                        }
                    )
                    owner.binding!!.detailText.startAnimation(
                        AlphaAnimation(0.0f, 1.0f).apply {
                            duration = 1000
                            interpolator = DecelerateInterpolator()
                        }
                    )
                }
            }

            else -> {
                if (p as Boolean) {
                    owner.pulseAnimator.cancel()
                    owner.binding!!.dotsText.visibility = 8
                    val s_2 = owner
                    s_2.binding!!.spinner.visibility = 8
                    s_2.binding!!.secondaryText.visibility = 0
                    s_2.binding!!.primaryText.visibility = 0
                }
            }
        }
    }
}
