/*
 * Updates the quick settings tile from the service's state broadcasts, read from the int extra
 * "key". Running and start success set state 2; not running, start failure and stop success set
 * state 1. Any other key, including a missing one read as 0, is ignored.
 */
package bridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galvino.core.v2ray.service.QSTileService
import java.lang.ref.SoftReference

/** Shows the VPN service's state on the quick settings tile: 2 active, 1 inactive. */
class ServiceReceiver(private val kind: Int) : BroadcastReceiver() {
    @JvmField
    var serviceRef: SoftReference<QSTileService>? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A soft reference that was never set or has been cleared means there is no tile, so the
        // broadcast is dropped.
        val tile = serviceRef?.get() ?: return
        when (intent.getIntExtra("key", 0)) {
            V2RayServiceManager.MSG_STATE_RUNNING, V2RayServiceManager.MSG_STATE_START_SUCCESS -> tile.updateTileState(2)
            V2RayServiceManager.MSG_STATE_NOT_RUNNING, V2RayServiceManager.MSG_STATE_START_FAILURE,
            V2RayServiceManager.MSG_STATE_STOP_SUCCESS -> tile.updateTileState(1)
        }
    }
}
