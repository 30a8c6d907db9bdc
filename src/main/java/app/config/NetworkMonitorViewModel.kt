/*
 * Keeps isOnline in step with the device's connectivity. It starts from networkHelper's current
 * answer, and a mode-0 MultiNetworkCallback registered at construction refreshes it on each change
 * until onCleared unregisters it.
 */
package app.config

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.network.NetworkState

internal class NetworkMonitorViewModel(
    handle: SavedStateHandle,
    application: Application,
    val networkHelper: NetworkState
) : androidx.lifecycle.ViewModel() {

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val isOnline: MutableLiveData<Boolean> =
        MutableLiveData(networkHelper.hasInternetCapability())

    // Refreshes isOnline on every connectivity change
    private val networkCallback = MultiNetworkCallback(this, 0)

    /**
     * This runs after the properties above, so connectivityManager and networkCallback are already
     * set when the callback is registered.
     */
    init {
        // Only networks with validated internet access are tracked
        val request = NetworkRequest.Builder()
            .addCapability(16)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun onCleared() {
        // Without this the system keeps calling back into a cleared model.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
