package app.config

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

// One callback class shared by several owners; mode picks the owner:
// 0 = NetworkMonitorViewModel, 1 = NetworkWorker, anything else = NetworkStateHandler
internal class MultiNetworkCallback(
    private val target: Any,
    private val mode: Int
) : ConnectivityManager.NetworkCallback() {

    /**
     * Mode 1 has no branch here, so availability alone never reschedules the worker.
     */
    override fun onAvailable(network: Network) {
        when (mode) {
            0 -> {
                val viewModel = target as NetworkMonitorViewModel
                // Re-reads the helper instead of trusting this callback's network, because another
                // network may still be up.
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            // Only mode 2 reaches the handler here; any other unlisted mode falls through to the
            // default.
            2 -> NetworkStateHandler.onNetworkChanged(target as NetworkStateHandler, network, true)
            else -> super.onAvailable(network)
        }
    }

    /**
     * Mode 2 ignores capability changes and goes to the base class.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (mode) {
            0 -> {
                val viewModel = target as NetworkMonitorViewModel
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            1 -> {
                androidx.work.r_2.c().a(NetworkWorker.TAG, "Network capabilities changed: $networkCapabilities")
                val worker = target as NetworkWorker
                // Reschedules from the worker's current state, so repeated callbacks recompute
                // rather than stack.
                worker.reschedule(worker.currentState())
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    /**
     * In onLost, every mode other than 0 and 1 goes to NetworkStateHandler, unlike onAvailable
     * which handles only mode 2.
     */
    override fun onLost(network: Network) {
        when (mode) {
            0 -> {
                val viewModel = target as NetworkMonitorViewModel
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            1 -> {
                androidx.work.r_2.c().a(NetworkWorker.TAG, "Network connection lost")
                val worker = target as NetworkWorker
                worker.reschedule(worker.currentState())
            }
            else -> NetworkStateHandler.onNetworkChanged(target as NetworkStateHandler, network, false)
        }
    }
}
