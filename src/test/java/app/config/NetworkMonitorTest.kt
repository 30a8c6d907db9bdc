/*
 * Checks that NetworkMonitorViewModel, built over NetworkState, reports online while the active
 * network carries the validated capability, and offline after the system's network callback
 * signals loss. The shadow ConnectivityManager supplies the capabilities and exposes the one
 * callback the monitor registered, which the test calls by hand.
 */
package app.config

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.SavedStateHandle
import app.network.NetworkState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun networkLossReachesTheWatcher() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)  // only a validated network counts
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        val vm = NetworkMonitorViewModel(SavedStateHandle(), app, NetworkState(app))
        assertEquals(true, vm.isOnline.value)
        // single() also asserts that building the monitor registered exactly one callback.
        val callback = shadowOf(cm).networkCallbacks.single()
        // The capabilities are cleared before onLost, so any recheck of the network no longer
        // finds it validated.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        callback.onLost(cm.activeNetwork!!)
        // The offline state reaches isOnline only after the main looper runs.
        ShadowLooper.idleMainLooper()
        assertEquals(false, vm.isOnline.value)
    }
}
