/*
 * Keeps a reference to the running VPN service. While the core runs, a polling coroutine on the IO
 * dispatcher broadcasts its uplink and downlink counts to the app.
 */
package app.core

import android.app.Service
import app.belnovia.VpnEvent
import app.util2.ActivityUtils
import bridge.V2RayServiceManager
import java.lang.ref.Reference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** What the core's callbacks need of the running VPN service. */
interface CoreControl {
    fun protectSocket(fd: Int): Boolean
    fun startCore()
    fun stopCore()
}

/** The VPN service the core runs in, and the core's start. */
object CoreHolder {
    var instanceRef: Reference<CoreControl>? = null
    var lastStartTime = 0L

    private var statsJob: Job? = null

    /** The core is up: reports its traffic to the app every few seconds while it runs. */
    fun markStarted() {
        // Any earlier loop is cancelled first, so repeated calls leave only one poller.
        statsJob?.cancel()
        statsJob = CoroutineScope(Dispatchers.IO).launch {
            val point = V2RayServiceManager.v2rayPoint
            // The loop ends by itself once the core stops or the service reference is gone. The
            // first report comes a full interval after start, e.g. 3000 ms.
            while (point.isRunning) {
                delay(STATS_INTERVAL_MILLIS)
                // Because of the as? cast, a CoreControl that is not a Service also ends the loop.
                val service = instanceRef?.get() as? Service ?: break
                val event = VpnEvent(point.queryStats("proxy", "uplink"), point.queryStats("proxy", "downlink"))
                ActivityUtils.sendActivityBroadcast(service, V2RayServiceManager.MSG_TRAFFIC, event)
            }
        }
    }

    private const val STATS_INTERVAL_MILLIS = 3000L
}
