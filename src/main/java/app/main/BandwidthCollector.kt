/*
 * Collects values from three home-screen flows in one FlowCollector, with the constructor index
 * choosing the branch in emit. Index 0 waits 800 ms and then, only if the view is at least
 * RESUMED, shakes the title horizontally. Index 1 refreshes the config view model. Any other index
 * treats the value as elapsed time: it updates the timer, then passes that time, the current
 * bandwidth info and the connection state to MainFragment.handleVpnState. The shake animator is
 * stored in mainFragment.animator so later calls can cancel it.
 */
package app.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.animation.CycleInterpolator
import androidx.lifecycle.Lifecycle
import app.cache.dialog.AnimatorListener
import app.config.ServerConfigViewModel2
import app.belnovia.ConnectionState
import com.galvino.core.share.data.dto.local.BandwidthInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Flow collectors for the home screen; the index selects which flow is handled.
class BandwidthCollector(
    private val mainFragment: MainFragment,
    private val index: Int
) : FlowCollector<Any?> {

    // Shakes the title text after a short delay while the view is resumed.
    suspend fun shakeTitle() {
        delay(800)
        // Cancelling before the state check stops an earlier shake even when the new one is
        // skipped because the view is no longer resumed.
        mainFragment.animator?.cancel()
        if (mainFragment.viewLifecycleOwner.lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
            val movement1 = PropertyValuesHolder.ofFloat("translationX", -10f, 10f)
            val animator = ObjectAnimator.ofPropertyValuesHolder(mainFragment.titleText, movement1).apply {
                duration = 500
                interpolator = CycleInterpolator(5f)
                addListener(AnimatorListener(mainFragment, 4))
            }
            mainFragment.animator = animator
            animator.start()
        }
    }

    override suspend fun emit(value: Any?) {
        when (index) {
            0 -> shakeTitle()

            1 -> {
                mainFragment.configViewModel.refresh()
            }

            else -> {
                val longValue = (value as Number).toLong()
                mainFragment.updateTimer(longValue)
                val info = mainFragment.trafficRepository.bandwidthInfoLive.value
                val state = mainFragment.vpnCore.connectState.value as ConnectionState?
                MainFragment.handleVpnState(
                    mainFragment,
                    elapsedMillis = longValue,
                    traffic = info,
                    state = state ?: ConnectionState.NOTCONNECT
                )
            }
        }
    }
}
