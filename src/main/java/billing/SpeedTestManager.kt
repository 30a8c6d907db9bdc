/*
 * Runs TCP reachability tests on the servers of the current server config and keeps one status per
 * IP. An observer registered in init rebuilds the status map whenever the config changes.
 * startSpeedTest marks the servers as Testing and launches one IO coroutine per distinct IP in a
 * fresh scope, with at most 200 running at once. Each result is applied on the main thread, where
 * it updates the counters, the reverse-proxy set, statusLiveData and the events flow. Once every
 * job has finished, a summary is sent to analytics.
 */
package billing

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.strings.ObfuscatedStrings as StringCipher
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.core.share.data.extensions.AllServerTestStatus
import com.galvino.core.share.data.extensions.TcpTestStatus
import app.network.AnalyticsReporter
import app.network.ProxyTester
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class SpeedTestManager(
    val serverConfigRepository: ServerConfigRepository,
    private val proxyClient: ProxyTester,
    private val analyticsHelper: AnalyticsReporter
) {

    /**
     * This is the scope of the latest run; startSpeedTest cancels the previous one before
     * replacing it.
     */
    private var testScope: CoroutineScope? = null

    /** Cancels the running speed test, if any. */
    fun cancelCoroutines() {
        testScope?.cancel()
    }
    /**
     * Statuses are mutated in place by running tests, so an entry carried over by updateServerList
     * keeps receiving results.
     */
    private var _speedTestStatusMap = LinkedHashMap<String, SpeedTestStatus>()

    /**
     * With extraBufferCapacity 1, tryEmit succeeds without suspending; with no collectors the
     * emission is simply dropped.
     */
    private val eventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events: SharedFlow<Unit> = eventFlow

    private lateinit var currentServerConfig: ServerConfig


    val statusLiveData = MutableLiveData<AllServerTestStatus>(AllServerTestStatus.Testing)
    private fun updateServerList(allServerList: List<ProxyServer>) {
        // One entry per ip: Skip when the config exempts the server from the TCP test, else the
        // status it already had, else NotTested.
        val oldStatusMap = _speedTestStatusMap
        _speedTestStatusMap = LinkedHashMap<String, SpeedTestStatus>().apply {
            for (server in allServerList) {
                // getOrPut keeps the first server for a repeated IP, so two servers that share an
                // address get one entry, decided by the first.
                getOrPut(server.ip) {
                    when {
                        server.skipTcpTest -> SpeedTestStatus(TcpTestStatus.Skip)
                        else -> oldStatusMap[server.ip]?.takeIf { it.tcpTestStatus != TcpTestStatus.Skip }
                            ?: SpeedTestStatus(TcpTestStatus.NotTested)
                    }
                }
            }
        }
    }

    fun getSpeedTestStatus(proxyServer: ProxyServer): SpeedTestStatus {
        // An unknown IP gets a new NotTested object, so changing it does not touch the map.
        return _speedTestStatusMap[proxyServer.ip] ?: SpeedTestStatus(TcpTestStatus.NotTested)
    }

    /**
     * Skipped servers count as usable together with successful ones; every other status, including
     * NotTested and Testing, does not.
     */
    fun isServerUsable(proxyServer: ProxyServer): Boolean {
        return when (getSpeedTestStatus(proxyServer).tcpTestStatus) {
            is TcpTestStatus.Success, is TcpTestStatus.Skip -> true
            else -> false
        }
    }

    val isRunning = AtomicBoolean(false)
    /**
     * This set receives successful servers that support reverse proxy during a run and is read by
     * awaitReverseProxyServers from other coroutines.
     */
    private val reverseProxySet: MutableSet<ProxyServer> = Collections.newSetFromMap(ConcurrentHashMap())

    // Waits up to 30 seconds for at least one reverse-proxy capable server
    suspend fun awaitReverseProxyServers(): Set<ProxyServer> = coroutineScope {
        try {
            withTimeout(30 * 1000L) {
                while (reverseProxySet.isEmpty()) {
                    delay(1000)
                }
                reverseProxySet.toSet()
            }
        } catch (e: CancellationException) {
            reverseProxySet.toSet()
        }
    }


    fun startSpeedTest() {
        val currentStatusMap = _speedTestStatusMap
        val serverConfig = serverConfigRepository.serverConfigLiveData.value ?: return

        val allServerList = serverConfig.serverList ?: return

        // The selected server is moved to the front so it is launched first; if it is not in the
        // list, the order is unchanged.
        val sortedServerList = allServerList.toMutableList().let { list ->
            val defaultServer = serverConfigRepository.selectedServerLiveData.value
            if (defaultServer != null) {
                val removed = list.remove(defaultServer)
                if (removed) {
                    list.add(0, defaultServer)
                }
            }
            list
        }

        // Exempt servers are dropped, and distinctBy keeps the first server per IP, so the
        // selected server wins its IP.
        val needTestServerList = sortedServerList
            .filterNot { it.skipTcpTest }
            .distinctBy { it.ip }
        for (server in needTestServerList) {
            // Servers with no entry in the status map are neither marked nor tested.
            val status = currentStatusMap[server.ip] ?: continue
            if (status.tcpTestStatus == TcpTestStatus.Skip) continue
            status.tcpTestStatus = TcpTestStatus.Testing
        }

        reverseProxySet.clear()

        isRunning.set(true)
        statusLiveData.value = AllServerTestStatus.Testing

        successCount.set(0)
        failureCount.set(0)

        // This cancels the previous run; its jobs check for cancellation before testing and before
        // marking completion.
        testScope?.cancel()

        // Queues the reset event for current collectors without blocking the calling thread.
        eventFlow.tryEmit(Unit)

        // These values are captured now, so the final report describes the config this run started
        // with.
        val source = currentServerConfig.source
        val timestamp = currentServerConfig.serverTimestamp
        // The flag is true only when loadingLiveData holds true; null counts as false.
        val reportEnabled = serverConfigRepository.loadingLiveData.value == true

        val scope = CoroutineScope(Job())
        testScope = scope

        // With 500 servers, 200 tests start at once and the other 300 wait for a permit.
        val semaphore = Semaphore(200)
        try {
            totalCount.set(needTestServerList.size)

            val childrenJobs = ArrayList<Job>()
            for (proxyServer in needTestServerList) {
                val status = currentStatusMap[proxyServer.ip] ?: continue
                val job = scope.launch(Dispatchers.IO) {
                    semaphore.withPermit {
                        ensureActive()
                        val result = proxyClient.testProxy(proxyServer)
                        // Results are applied on the main thread, which statusLiveData.value
                        // requires; this also serialises the completion check across jobs.
                        withContext(Dispatchers.Main) {
                            status.tcpTestStatus = result
                            if (result is TcpTestStatus.Success) {
                                successCount.incrementAndGet()
                                if (proxyServer.isSupportReverseProxy) {
                                    reverseProxySet.add(proxyServer)
                                }
                            } else {
                                failureCount.incrementAndGet()
                            }
                            ensureActive()

                            // Only the result that brings success plus failure up to the total
                            // ends the run; for a total of 3 with 2 successes and 1 failure, the
                            // result is Done(2).
                            if (successCount.get() + failureCount.get() == totalCount.get()) {
                                isRunning.set(false)
                                statusLiveData.value = AllServerTestStatus.Done(successCount.get())
                            }
                            eventFlow.emit(Unit)
                        }
                    }
                }
                childrenJobs += job
            }
            // With nothing to test, no job ever reaches the completion check, so the run is closed
            // here as Done(0).
            if (childrenJobs.isEmpty()) {
                isRunning.set(false)
                statusLiveData.value = AllServerTestStatus.Done(0)
            }

            // This joins all test jobs and then sends one summary; it runs in the same scope, so
            // cancelling the run drops the report.
            scope.launch(Dispatchers.IO) {
                childrenJobs.forEach { it.join() }
                val table = StringCipher.table
                analyticsHelper.sendBundle(Bundle().apply {
                    putInt(StringCipher.decode(-1015296324630497534L, table), successCount.get())
                    putInt(StringCipher.decode(-1015296384760039678L, table), failureCount.get())
                    putInt(StringCipher.decode(-1015296432004679934L, table), totalCount.get())
                    putString(StringCipher.decode(-1015296474954352894L, table), source.name)
                    putLong(StringCipher.decode(-1015296505019123966L, table), timestamp)
                    putBoolean(StringCipher.decode(-1015296547968796926L, table), reportEnabled)
                }, StringCipher.decode(-1015296247321086206L, table))
            }
        } catch (e: CancellationException) {
        }
    }


    /**
     * Counters are reset at the start of each run and read by both the result handlers and the
     * summary coroutine.
     */
    val successCount = AtomicInteger(0)
    val failureCount = AtomicInteger(0)
    val totalCount = AtomicInteger(0)

    init {
        // The observer stays registered, so every config update replaces currentServerConfig and
        // rebuilds the status map; observeForever needs the main thread.
        serverConfigRepository.serverConfigLiveData.observeForever { serverConfig ->
            currentServerConfig = serverConfig
            updateServerList(serverConfig.serverList.orEmpty())
        }
    }
}
