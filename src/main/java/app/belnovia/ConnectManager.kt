/*
 * Drives the app side of a VPN connection: starting or stopping it, reporting each connect attempt
 * to analytics, and measuring a server's real delay through a bound service.
 * registerProcessReceiver sets up MMKV and the shared AppContextHolder fields, which
 * testServerRealDelay later reads for the context and the service. updateConnectInfo reads the
 * selected server and its config from ServerConfigRepository, caches them in lastConnectItem, then
 * sends one or two events. Observers see state through connectState, the elapsed-time StateFlow,
 * the listeners list and a conflated signal channel.
 */
package app.belnovia

import android.app.ActivityManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import app.network.AnalyticsReporter
import billing.ConnectModeManager
import billing.ServerConfigRepository
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.core.v2ray.dto.ServerConfig as V2rayServerConfig
import com.galvino.vpn.ui.MainActivity
import com.tencent.mmkv.MMKV
import common.Preconditions
import coreconfig.ConfigBuilder
import device.DeviceHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.strings.ObfuscatedStrings as EncodedStrings
import tasks.DelayedStopTask
import app.util2.ActivityUtils
import app.core.AppContextHolder
import app.core.TimestampedData
import vpnservice.ActionReceiver
import bridge.V2RayServiceManager

/** Manages VPN connect/disconnect, connection analytics and server delay tests. */
class ConnectManager(
    private val app: Context,
    private val analyticsHelper: AnalyticsReporter,
    private val appMetaData: AppMetaData,
    val deviceHelper: DeviceHelper,
    private val settingsRepository: ConnectModeManager
) {
    /**
     * Cleared by the first updateConnectInfo call that has an item to report, so the extra
     * first-connect event goes out at most once per manager instance.
     */
    private val isFirstReport = AtomicBoolean(true)
    /**
     * Kept across calls, so when the repository has no selection the previous item is reported
     * again; if it was never set, no event is sent.
     */
    private lateinit var lastConnectItem: ServerConnectAnalyticsItem
    /**
     * Scope that owns the polling coroutine; startTrafficPolling replaces it and stopConnection
     * cancels it.
     */
    private var trafficJob: CoroutineScope? = null

    /**
     * Main-looper handler, used only to delay the stop task after a disconnect.
     */
    private val handler = Handler(Looper.getMainLooper())
    val connectState = MutableLiveData(ConnectionState.NOTCONNECT)
    val downlinkStats = MutableStateFlow(0L)
    val downlinkStatsFlow: StateFlow<Long> = downlinkStats

    val listeners = mutableListOf<VpnStateListener>()

    /** The application context this manager was built with. */
    val appContext: Context get() = app

    /**
     * Because the channel is conflated, send never suspends, and several signals sent before a
     * collector reads them collapse into one.
     */
    private val eventChannel = Channel<Unit>(Channel.CONFLATED)
    val eventFlow = eventChannel

    /**
     * Registered only in the main process, by registerProcessReceiver.
     */
    private val actionReceiver = ActionReceiver(this, 4)

    /** Publishes the milliseconds elapsed since the start, once per second. */
    fun startTrafficPolling() {
        // Cancelling the old scope first keeps a single polling loop alive, and each restart
        // counts from zero again.
        trafficJob?.cancel()
        trafficJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                val startTime = System.currentTimeMillis()
                val pollingInterval = 1000L

                while (isActive) {
                    // The value is set before each delay, so it reads 0 right away, then about
                    // 1000, 2000 and so on.
                    downlinkStats.value = System.currentTimeMillis() - startTime
                    delay(pollingInterval)
                }
            }
        }
    }

    /**
     * When connected, this stops the connection and posts DelayedStopTask 500 ms later; otherwise
     * it starts the service. In both cases it then snapshots the selection and reports it.
     */
    fun updateConnectInfo(context: Context, fullRepo: ServerConfigRepository) {
        if (this.connectState.value == ConnectionState.CONNECTED) {
            stopConnection(context)
            handler.postDelayed(DelayedStopTask(context, 3), 500)
        } else {
            V2RayServiceManager.start(context)
        }

        val server = fullRepo.selectedServerLiveData.value
        val config = fullRepo.serverConfigLiveData.value

        if (server != null && config != null) {
            // A null loading value counts as false.
            val isRemote = fullRepo.loadingLiveData.value ?: false
            // Uses the connect mode's enum name in lower case, or "unknown" when no mode is set.
            val mode = settingsRepository.connectModeLiveData.value?.name?.lowercase() ?: "unknown"
            this.lastConnectItem = ServerConnectAnalyticsItem(server, config.source, config.serverTimestamp, isRemote, mode)
        }

        if (::lastConnectItem.isInitialized) {
            val itemToReport = this.lastConnectItem
            val mode = itemToReport.connectMode
            val table = EncodedStrings.analyticsTable

            // getAndSet checks and clears the flag in one atomic step, so two concurrent calls
            // cannot both send the first-connect event.
            if (isFirstReport.getAndSet(false)) {
                val itemId = itemToReport.connectServer.remoteId
                val source = itemToReport.source.name
                val serverTimestamp = itemToReport.serverTimestamp
                val isRemote = itemToReport.isUpdatedByRemote
                val eventName = EncodedStrings.decode(-1015299051934730494L, table)

                analyticsHelper.sendBundle(bundleOf(
                    EncodedStrings.decode(-1015299137834076414L, table) to itemId,
                    EncodedStrings.decode(-1015299180783749374L, table) to source,
                    EncodedStrings.decode(-1015299210848520446L, table) to serverTimestamp,
                    EncodedStrings.decode(-1015299253798193406L, table) to isRemote,
                    EncodedStrings.decode(-1015299343992506622L, table) to mode
                ), eventName)
            }

            // This event goes out on every call, including the first, with the same five fields as
            // the first-connect event.
            val itemId = itemToReport.connectServer.remoteId
            val source = itemToReport.source.name
            val serverTimestamp = itemToReport.serverTimestamp
            val isRemote = itemToReport.isUpdatedByRemote
            val eventName = EncodedStrings.decode(-1015298605258131710L, table)

            analyticsHelper.sendBundle(bundleOf(
                EncodedStrings.decode(-1015298665387673854L, table) to itemId,
                EncodedStrings.decode(-1015298708337346814L, table) to source,
                EncodedStrings.decode(-1015298738402117886L, table) to serverTimestamp,
                EncodedStrings.decode(-1015298781351790846L, table) to isRemote,
                EncodedStrings.decode(-1015298871546104062L, table) to mode
            ), eventName)
        }
    }

    /**
     * connectState is not changed here; the stop is signalled to the listeners and through service
     * broadcast code 4.
     */
    fun stopConnection(context: Context) {
        trafficJob?.cancel()
        listeners.forEach { it.onStopped() }
        ActivityUtils.sendServiceBroadcast(4, context)
    }

    fun registerProcessReceiver() {
        MMKV.initialize(app)
        AppContextHolder.appContext = app
        AppContextHolder.mainActivityClass = MainActivity::class
        AppContextHolder.primaryLabel = EncodedStrings.decode(-626465452397L, EncodedStrings.appTable)
        AppContextHolder.secondaryLabel = EncodedStrings.decode(-678005059949L, EncodedStrings.appTable)
        AppContextHolder.packageName = app.packageName
        AppContextHolder.bindService()
        // Only the process whose name equals the package name registers the receiver and sends
        // broadcast code 1; other processes stop after setting up the holder.
        if (isMainProcess(app)) {
            val filter = IntentFilter("com.galvino.core.v2ray.action.activity")
            // The overload that takes RECEIVER_NOT_EXPORTED exists from API 33, so older versions
            // use plain registration.
            if (Build.VERSION.SDK_INT >= 33) app.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else app.registerReceiver(actionReceiver, filter)

            ActivityUtils.sendServiceBroadcast(1, AppContextHolder.requireContext())
        }
    }

    private fun isMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        // Returns false when the process list is null or has no entry for this pid.
        return processes?.firstOrNull { it.pid == pid }?.let { context.packageName == it.processName } ?: false
    }

    /**
     * The server URI is parsed, built into a config, and passed to the bound service. Any code
     * other than 0 becomes a logged Fail: 3 if parsing fails, 4 if the build fails, 5 if no
     * service is bound, and 6 on a RemoteException.
     */
    suspend fun testServerRealDelay(server: ProxyServer): RealTestStatus {
        // A decryption error is logged and becomes null, so it takes the empty-URI path below.
        val uri = try { server.getDecryptedUri(this) } catch (e: Exception) { analyticsHelper.logError(server.encryptedUri, e); null }
        if (uri.isNullOrEmpty()) { val exception = Exception("uri is empty"); analyticsHelper.logServerError(server, exception); return RealTestStatus.Fail(exception) }

        fun parseConfigFromUri(uri: String): V2rayServerConfig? { return Preconditions.parseServerConfig(uri) }
        suspend fun testWithFile(): TimestampedData {
            val config = parseConfigFromUri(uri) ?: return TimestampedData(3)

            val result = ConfigBuilder.build(AppContextHolder.requireContext(), config)
            if (!result.success) return TimestampedData(4)
            // With no bound service, this requests a bind and returns code 5 at once instead of
            // waiting, so a later call may find the service.
            val service = AppContextHolder.service ?: run { AppContextHolder.bindService(); return TimestampedData(5) }
            return try { service.measureDelay(result.content)!! } catch (e: RemoteException) { TimestampedData(6, message = "Remote exception: ${e.message}") }
        }
        // On code 0 the delay is logged as an Int and returned as Success.
        val result = testWithFile(); return if (result.code == 0) { analyticsHelper.logServerCode(server, result.delay.toInt()); RealTestStatus.Success(result.delay) }
        else { val exception = Exception(result.message); analyticsHelper.logServerError(server, exception); RealTestStatus.Fail(exception) }
    }

    /** Sends a signal to [eventFlow] on the main dispatcher. */
    suspend fun sendPendingReports() {
        // Sends on the main dispatcher; with the conflated channel, this returns at once.
        withContext(Dispatchers.Main) {
            eventChannel.send(Unit)
        }
    }
}
