/*
 * Adapts ConnectivityManager callbacks to a target chosen by mode. For mode 0 the target must be a
 * NetworkMonitorViewModel, and every callback (available, capabilities changed, lost) posts that
 * model's current internet state to isOnline. Any other mode defers to the platform's default
 * handlers.
 */
package app.config

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

// Mode 0 = NetworkMonitorViewModel; the other modes belonged to library callbacks outside this app
// (WorkManager's network tracker, another SDK) and go to the base class.
internal class MultiNetworkCallback(
    private val target: Any,
    private val mode: Int
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // The network argument is ignored, so the posted value is whatever networkHelper reports
        // at that moment, not a property of this network.
        when (mode) {
            0 -> {
                // A mode-0 instance built with any other target throws ClassCastException here.
                val viewModel = target as NetworkMonitorViewModel
                // postValue is used because these callbacks arrive off the main thread.
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (mode) {
            0 -> {
                val viewModel = target as NetworkMonitorViewModel
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    override fun onLost(network: Network) {
        when (mode) {
            0 -> {
                val viewModel = target as NetworkMonitorViewModel
                viewModel.isOnline.postValue(viewModel.networkHelper.hasInternetCapability())
            }
            else -> super.onLost(network)
        }
    }
}
