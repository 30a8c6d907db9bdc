/*
 * Lets a screen follow the VPN's connect, stop and reset moments and its periodic traffic reports.
 */
package app.belnovia

/** Told by [ConnectManager] of the connection's life and traffic. */
interface VpnStateListener {
    fun onConnected()
    fun reset()
    fun onEvent(event: VpnEvent)
    fun onStopped()
}
