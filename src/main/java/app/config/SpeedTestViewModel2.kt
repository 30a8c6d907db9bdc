/*
 * Runs the connection test each time the VPN reports it is connected, or when startTest is called,
 * and routes the result by isManualTest. A manual test posts Success or Fail to testStatus and
 * sends analytics events, while an automatic one sends true or false on testResults. The model
 * registers itself as a VpnStateListener on creation and removes itself in onCleared. reset
 * cancels a running test and restores NotTested.
 */
package app.config

import android.os.Bundle
import android.os.RemoteException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvino.core.share.data.extensions.RealTestStatus
import billing.ServerConfigRepository
import app.belnovia.ConnectManager
import app.belnovia.VpnStateListener
import app.belnovia.VpnEvent
import app.network.AnalyticsReporter
import app.strings.ObfuscatedStrings
import app.core.AppContextHolder
import app.core.TimestampedData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SpeedTestViewModel2(
   handle: SavedStateHandle,
   private val vpnCore: ConnectManager,
   private val analyticsHelper: AnalyticsReporter,
   private val serverConfigRepository: ServerConfigRepository
) : ViewModel(), VpnStateListener {

    val testStatus = MutableLiveData<RealTestStatus>(RealTestStatus.NotTested)
    /**
     * Channel() is a rendezvous channel: send suspends until a receiver takes the value, so an
     * automatic test's job waits there if nothing collects testResults.
     */
    private val testResultsView = Channel<Boolean>()
    val testResults = testResultsView

    var isManualTest = false
    private var speedTestJob: Job? = null

    init {
        vpnCore.listeners.add(this)
    }

    override fun onCleared() {
        vpnCore.listeners.remove(this)
    }

    override fun onConnected() {
        startTest()
    }

    /**
     * Clearing isManualTest makes the next test started by onConnected automatic unless the flag
     * is set again.
     */
    override fun reset() {
        isManualTest = false
        speedTestJob?.cancel()
        speedTestJob = null
        testStatus.postValue(RealTestStatus.NotTested)
    }

    override fun onEvent(event: VpnEvent) {
        // No action needed
    }

    override fun onStopped() {
        // No action needed
    }

    fun startTest() {
        // Only one test runs at a time; starting another cancels the one before it.
        speedTestJob?.cancel()
        speedTestJob = viewModelScope.launch(Dispatchers.IO) {
            // Server and mode are read once at the start, so changing isManualTest mid-test does
            // not change where this result goes.
            val server = serverConfigRepository.selectedServerLiveData.value
            val manualTest = isManualTest

            val service = AppContextHolder.service
            // With no bound service the test is not run. Binding is requested and the result is
            // code 5, which the rest of this method treats as a failure like any non-zero code.
            val result: TimestampedData = if (service == null) {
                AppContextHolder.bindService()
                TimestampedData(5)
            } else {
                try {
                    service.testResult()!!
                } catch (ex: RemoteException) {
                    // A remote failure becomes code 6, and its message feeds the Fail status and
                    // the error logs.
                    TimestampedData(6, message = "Remote exception: ${ex.message}")
                }
            }

            // If reset or a newer startTest cancelled this job during the call, the result is
            // dropped so a stale test cannot overwrite NotTested.
            if (!isActive) return@launch

            val code = result.code
            val message = result.message
            val latency = result.delay

            // The analytics steps need a server; with none selected, the result still reaches
            // testStatus or testResults below.
            if (server != null) {
                val key = ObfuscatedStrings.OBF_KEY
                if (code == 0) {
                    if (manualTest) {
                        ObfuscatedStrings.decode(-1015297024710166782L, key)
                        val eventName = ObfuscatedStrings.decode(-1015297162149120254L, key)
                        val label = ObfuscatedStrings.decode(-1015297205098793214L, key)
                        val params = Bundle()
                        params.putInt(eventName, server.remoteId)
                        params.putInt(label, latency.toInt())
                        val eventType = ObfuscatedStrings.decode(-1015297054774937854L, key)
                        analyticsHelper.sendBundle(params, eventType)
                    }
                    // This is logged for every successful test with a server, manual or not; the
                    // bundle above is sent only for manual ones.
                    analyticsHelper.logServerCode(server, latency.toInt())
                } else {
                    val ex = Exception(message)
                    if (manualTest) {
                        ObfuscatedStrings.decode(-1015297230868596990L, key)
                        ObfuscatedStrings.decode(-1015297260933368062L, key)
                        val eventName = ObfuscatedStrings.decode(-1015297364012583166L, key)
                        val eventKey = ObfuscatedStrings.decode(-1015297406962256126L, key)
                        val params = Bundle()
                        params.putInt(eventName, server.remoteId)
                        // If the exception has no message, a fixed fallback value from decode is
                        // sent instead.
                        params.putString(
                            eventKey,
                            ex.message
                                ?: ObfuscatedStrings.decode(-1015297437027027198L, key)
                        )
                        val eventType = ObfuscatedStrings.decode(-1015297269523302654L, key)
                        analyticsHelper.sendBundle(params, eventType)
                    }
                    analyticsHelper.logServerError(server, Exception(message))
                }
            }

            if (manualTest) {
                if (code == 0) {
                    testStatus.postValue(RealTestStatus.Success(latency))
                } else {
                    // message.toString() turns a null message into the text "null".
                    testStatus.postValue(RealTestStatus.Fail(Exception(message.toString())))
                }
            } else {
                testResultsView.send(code == 0)
            }
        }
    }
}
