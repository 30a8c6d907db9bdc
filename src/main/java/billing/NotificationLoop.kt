/*
 * Resets the owner's traffic counters and start time, then shows notification 10001 again and
 * again until the given scope is cancelled. It waits 3 seconds between refreshes when notifying
 * and 30 seconds otherwise.
 */
package billing

import app.notification.showNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

class NotificationLoop(
    private val  owner: TrafficManager,
    private val  notifying: Boolean
) {
    suspend fun run(scope: CoroutineScope) {

        // Takes the owner's mutex, which accumulate also holds, so the reset never interleaves
        // with an update.
        owner.mutex.withLock {
            owner.uploadBytes = 0L
            owner.downloadBytes = 0L
            owner.startTimestamp = System.currentTimeMillis()
        }

        while (scope.isActive) {
            showNotification(10001, owner.vpnCore.appContext)
            if (notifying) {
                delay(3_000L)
            } else {
                delay(30_000L)
            }
        }
    }


}
