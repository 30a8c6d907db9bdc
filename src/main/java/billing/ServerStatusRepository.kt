/*
 * Keeps server statuses in a ConcurrentHashMap, so threads can read and write it at the same time,
 * and announces each change through one SharedFlow of Unit.
 */
package billing

import com.galvino.core.share.data.dto.remote.ServerStatus
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.concurrent.ConcurrentHashMap

/** Latest status of each server, keyed by server IP, as merged from the main config. */
class ServerStatusRepository {
    /**
     * ConcurrentHashMap rejects null keys and values, so a null IP or status throws.
     */
    @JvmField
    val statusMap: MutableMap<String, ServerStatus> = ConcurrentHashMap()

    /** Signals once after each merge; a lagging collector only keeps the latest signal. */
    @JvmField
    val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // Callers read the same signal under these names.
    val flow: SharedFlow<Unit> get() = updates
    /**
     * There is no replay: a collector that subscribes after a merge sees only later signals.
     */
    val statusFlow: SharedFlow<Unit> get() = updates
    val flowHelper: SharedFlow<Unit> get() = updates
}
