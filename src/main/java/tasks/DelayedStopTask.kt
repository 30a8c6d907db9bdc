/*
 * A Runnable meant to run after a stop. It either restarts the service or forwards code as a
 * service broadcast.
 */
package tasks

import android.content.Context
import app.util2.ActivityUtils
import bridge.V2RayServiceManager

/**
 * Sends the service command [code] once the stop before it has gone through; 3 (start) starts the
 * service again, since a stopped service has no receiver left to hear it.
 */
class DelayedStopTask(private val context: Context, private val code: Int) : Runnable {
    override fun run() {
        if (code == V2RayServiceManager.MSG_START) V2RayServiceManager.start(context)
        else ActivityUtils.sendServiceBroadcast(code, context)
    }
}
