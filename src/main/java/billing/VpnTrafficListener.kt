/*
 * Bridges VPN callbacks to TrafficManager. A connect starts a new count and notification updates,
 * each event queues a TrafficUpdateJob, a stop queues a TrafficSnapshotJob, and reset cancels the
 * flush job.
 */
package billing

import app.belnovia.VpnEvent
import app.belnovia.VpnStateListener
import kotlinx.coroutines.launch

/**
 * Feeds the VPN's traffic into [owner]. Every job runs on the owner's single-thread scope, so
 * events are counted in the order they arrive.
 */
class VpnTrafficListener(
    private val owner: TrafficManager
) : VpnStateListener {

    /**
     * Starts the notification loop, which also starts a fresh count, and lets lifecycle changes restart
     * it; the home page's session figures start again.
     */
    override fun onConnected() {
        // Queued ahead of any later event jobs, so their counts land in the new session.
        owner.scope.launch { owner.countHistory(0L, 0L, newSession = true) }
        owner.flushOnForeground = true
        owner.setNotifying(owner.foreground)
    }

    /** The tunnel is down: the loop stops, so the removed notification is not posted again. */
    override fun reset() {
        owner.flushOnForeground = false
        // Cancel, then clear the field, so a repeated reset finds no job and does nothing.
        owner.flushJob?.cancel()
        owner.flushJob = null
    }

    override fun onEvent(event: VpnEvent) {
        owner.scope.launch { TrafficUpdateJob(owner, event).run() }
    }

    /** Reports what was counted since the last report. */
    override fun onStopped() {
        owner.scope.launch { TrafficSnapshotJob(owner).run() }
    }
}
