/*
 * Passes one VpnEvent to the owner's accumulate, suspending until it finishes.
 */
package billing

import app.belnovia.VpnEvent

class TrafficUpdateJob(
    private val  owner: TrafficManager,
    private val   delta: VpnEvent
) {
    suspend fun run() {
        owner.accumulate(delta)
    }
}
