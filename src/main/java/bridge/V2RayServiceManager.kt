/*
 * Holds the process's single V2RayPoint and the message codes. start checks that a server is
 * selected and launches V2RayVpnService. The service then calls startV2rayPoint and, later,
 * stopV2rayPoint, and each reports its outcome by broadcast with these codes.
 */
package bridge

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.core.AppContextHolder
import app.util2.ActivityUtils
import app.vpn.util.ServiceUtils
import com.galvino.core.v2ray.service.V2RayVpnService
import coreconfig.ConfigBuilder
import libv2ray.Libv2ray
import libv2ray.V2RayPoint

/**
 * Starts and stops the core for the VPN service. The app and the service talk by broadcast: the app
 * sends the codes below on `…action.service`, the service answers on `…action.activity`.
 */
object V2RayServiceManager {
    /**
     * The service's receiver and ServiceReceiver compare against these values, so sender and
     * receivers must use the same numbers.
     */
    const val MSG_REGISTER_CLIENT = 1
    const val MSG_START = 3
    const val MSG_STOP = 4
    const val MSG_STATE_RUNNING = 11
    const val MSG_STATE_NOT_RUNNING = 12
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_START_FAILURE = 32
    const val MSG_STATE_STOP_SUCCESS = 41
    const val MSG_TRAFFIC = 81

    @JvmField
    val v2rayPoint: V2RayPoint = Libv2ray.newV2RayPoint(ServiceUtils(), Build.VERSION.SDK_INT >= 25)

    /** Starts the VPN service for the selected server; with none selected the start fails at once. */
    @JvmStatic
    fun start(context: Context) {
        if (AppContextHolder.settings.value.getSelectedConfig() == null) {
            // No service is started, and listeners get the same failure code as a failed core
            // start.
            ActivityUtils.sendActivityBroadcast(context, MSG_STATE_START_FAILURE, "")
            return
        }
        ContextCompat.startForegroundService(context, Intent(context.applicationContext, V2RayVpnService::class.java))
    }

    /** Runs the core in [service] with the selected server's config, and reports how that went. */
    fun startV2rayPoint(service: Service) {
        // A second start while the core runs returns without any broadcast.
        if (v2rayPoint.isRunning) return
        val settings = AppContextHolder.settings.value
        val config = settings.getSelectedConfig()
        val result = config?.let { ConfigBuilder.build(service, it) }
        if (config == null || result == null || !result.success) {
            ActivityUtils.sendActivityBroadcast(service, MSG_STATE_START_FAILURE, "")
            return
        }
        v2rayPoint.configureFileContent = result.content
        // For address example.com and port 443 this gives "example.com:443".
        v2rayPoint.domainName = "${config.address}:${config.port}"
        try {
            v2rayPoint.runLoop(settings.prefPreferIpv6)
        } catch (e: Exception) {
            AppContextHolder.logError(e.toString())
        }
        // The outcome is decided by isRunning after runLoop, so an exception caught above reports
        // failure unless the core still runs.
        ActivityUtils.sendActivityBroadcast(
            service, if (v2rayPoint.isRunning) MSG_STATE_START_SUCCESS else MSG_STATE_START_FAILURE, ""
        )
    }

    /** Stops the core, and tells the app. */
    fun stopV2rayPoint(service: Service) {
        if (v2rayPoint.isRunning) {
            try {
                v2rayPoint.stopLoop()
            } catch (e: Exception) {
                AppContextHolder.logError(e.toString())
            }
        }
        // Sent even when the core was not running or stopLoop threw.
        ActivityUtils.sendActivityBroadcast(service, MSG_STATE_STOP_SUCCESS, "")
    }
}
