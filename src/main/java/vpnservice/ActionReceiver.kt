/*
 * Maps each integer code the VPN service broadcasts onto ConnectManager's state, traffic polling
 * and listeners. A start or running report sets CONNECTED and starts polling. Failures and stops
 * reset the listeners. Traffic events go to every listener.
 */
package vpnservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.belnovia.ConnectManager
import app.belnovia.ConnectionState
import app.belnovia.VpnEvent
import bridge.V2RayServiceManager

/** Takes the VPN service's replies and reports (action `…action.activity`) into [owner]. */
class ActionReceiver(private val owner: ConnectManager, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing key reads as 0, and codes with no branch are ignored.
        when (intent.getIntExtra("key", 0)) {
            // The guard keeps a repeated running report from starting polling a second time.
            V2RayServiceManager.MSG_STATE_RUNNING -> if (owner.connectState.value != ConnectionState.CONNECTED) {
                owner.connectState.value = ConnectionState.CONNECTED
                owner.startTrafficPolling()
            }
            V2RayServiceManager.MSG_STATE_NOT_RUNNING -> owner.connectState.value = ConnectionState.NOTCONNECT
            V2RayServiceManager.MSG_STATE_START_SUCCESS -> {
                owner.connectState.value = ConnectionState.CONNECTED
                owner.startTrafficPolling()
                owner.listeners.forEach { it.onConnected() }
            }
            V2RayServiceManager.MSG_STATE_START_FAILURE -> {
                owner.connectState.value = ConnectionState.NOTCONNECT
                owner.listeners.forEach { it.reset() }
            }
            V2RayServiceManager.MSG_STATE_STOP_SUCCESS -> {
                owner.connectState.value = ConnectionState.STOPPED
                owner.listeners.forEach { it.reset() }
            }
            V2RayServiceManager.MSG_TRAFFIC -> {
                // An extra that is absent or not a VpnEvent ends the call without notifying
                // anyone.
                val event = intent.getSerializableExtra("content") as? VpnEvent ?: return
                owner.listeners.forEach { it.onEvent(event) }
            }
        }
    }
}
