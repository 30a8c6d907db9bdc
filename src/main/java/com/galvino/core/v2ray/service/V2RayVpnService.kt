/*
 * Runs the tunnel as a VPN service. onCreate registers the command receiver, onStartCommand starts
 * the core through V2RayServiceManager, and startCore and stopCore open and close the tunnel
 * descriptor. stop, reached by MSG_STOP or by revocation, ends the core, then the notification,
 * then the service, in that order.
 */
package com.galvino.core.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import app.core.AppContextHolder
import app.core.CoreControl
import app.core.CoreHolder
import app.notification.buildNotification
import app.util2.ActivityUtils
import bridge.V2RayServiceManager
import java.lang.ref.SoftReference

/**
 * The VPN: builds the tunnel for the core with the selected server's config and the per-app set,
 * answers the app's commands (action `…action.service`) and reports back on `…action.activity`.
 */
class V2RayVpnService : VpnService(), CoreControl {
    private var tunnel: ParcelFileDescriptor? = null

    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("key", 0)) {
                // Answers a client's registration with the current core state; MSG_START and all
                // other codes are ignored here.
                V2RayServiceManager.MSG_REGISTER_CLIENT -> ActivityUtils.sendActivityBroadcast(
                    this@V2RayVpnService,
                    if (V2RayServiceManager.v2rayPoint.isRunning) V2RayServiceManager.MSG_STATE_RUNNING
                    else V2RayServiceManager.MSG_STATE_NOT_RUNNING,
                    ""
                )
                V2RayServiceManager.MSG_STOP -> stop()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        CoreHolder.instanceRef = SoftReference(this)
        val filter = IntentFilter("com.galvino.core.v2ray.action.service")
        // The export flag argument exists only from API 33; older versions take the plain call.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(commandReceiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startV2rayPoint(this)
        // Called even after a failed start, because a service begun with startForegroundService
        // must enter the foreground promptly.
        startForeground(NOTIFICATION_ID, buildNotification(this))
        // A core that did not start (consent revoked, no config) leaves no notification or service.
        if (!V2RayServiceManager.v2rayPoint.isRunning) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
        // Sticky, so the system may restart the service with a null intent, which runs the start
        // path again.
        return START_STICKY
    }

    override fun onRevoke() {
        stop()
    }

    override fun onDestroy() {
        unregisterReceiver(commandReceiver)
        super.onDestroy()
    }

    override fun protectSocket(fd: Int): Boolean = protect(fd)

    override fun startCore() {
        val settings = AppContextHolder.settings.value
        // Sets one IPv4 address in a /30, a default route for all IPv4 and an MTU of 1500; the
        // session label is the server's remarks, or empty.
        val builder = Builder()
            .setMtu(1500)
            .addAddress("26.26.26.1", 30)
            .addRoute("0.0.0.0", 0)
            .setSession(settings.getSelectedConfig()?.remarks ?: "")
        // Entries are trimmed and blank ones dropped, so "a, ,b" adds a and b.
        settings.prefVpnDns.split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { builder.addDnsServer(it) }
        // A package that is not installed makes addDisallowedApplication throw; runCatching skips
        // it and keeps the rest.
        settings.prefDisallowProxyAppProxySet.forEach { runCatching { builder.addDisallowedApplication(it) } }
        // establish returns null when the VPN is not prepared, which becomes an exception for the
        // caller.
        tunnel = builder.establish() ?: throw IllegalStateException("VPN permission not granted")
    }

    override fun stopCore() {
        tunnel?.close()
        tunnel = null
    }

    private fun stop() {
        V2RayServiceManager.stopV2rayPoint(this)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        /** The notification NotificationLoop refreshes. */
        const val NOTIFICATION_ID = 10001
    }
}
