/*
 * Reads the owner's current totals under its mutex into a TrafficInfo ending now and reports it,
 * without resetting the counters as accumulate does.
 */
package billing

import com.galvino.core.share.data.dto.local.TrafficInfo
import kotlinx.coroutines.sync.withLock

class TrafficSnapshotJob(
    private val  owner: TrafficManager
) {
    suspend fun run() {
        val snapshot = owner.mutex.withLock {
            TrafficInfo(
                owner.uploadBytes,
                owner.downloadBytes,
                owner.startTimestamp,
                System.currentTimeMillis()
            )
        }
        owner.reportTraffic(snapshot)
    }
}
