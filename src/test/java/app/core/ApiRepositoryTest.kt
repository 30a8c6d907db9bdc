/*
 * Calls ApiRepository and TrafficManager directly against the test backend. The main config
 * carries six servers, and a request from an unknown time zone comes back forbidden with no data.
 * A traffic event over the reporting threshold updates the reported bandwidth at once. The suspend
 * calls run under runBlocking; only the live data read needs the main looper idled.
 */
package app.core

import android.content.Context
import android.os.Looper
import app.belnovia.VpnEvent
import billing.TrafficManager
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.Parts

@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()
    /**
     * Saved so tearDown can restore the zone that refusedRequestComesBackAsForbid replaces
     * JVM-wide.
     */
    private val timeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        TimeZone.setDefault(timeZone)
    }

    @Test
    fun mainConfigCarriesTheServerList() {
        val response = runBlocking { Parts(app).apiRepository.fetchMainConfig() }!!
        assertTrue(response.isSuccess())
        assertEquals(6, response.data!!.serverConfig!!.serverList.size)
    }

    @Test
    fun refusedRequestComesBackAsForbid() {
        // The backend refuses a time zone it doesn't know with error code 2.
        TimeZone.setDefault(SimpleTimeZone(0, "Nowhere/Land"))
        val response = runBlocking { Parts(app).apiRepository.fetchMainConfig() }!!
        // isForbid holds and data is null, so callers get no partial config from a refused
        // request.
        assertTrue(response.isForbid())
        assertNull(response.data)
    }

    @Test
    fun heartbeatReportsTraffic() {
        val parts = Parts(app)
        val traffic = TrafficManager(parts.vpnCore, parts.configStore, parts.apiRepository)
        // Over 10 MB since the last report: it is sent at once.
        runBlocking { traffic.accumulate(VpnEvent(6_000_000, 5_000_000)) }
        // Idling runs whatever the report posted to the main thread before the live value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // 6,000,000 + 5,000,000 bytes = 11,000,000 bytes, which the reported usage counts as
        // 11,000 kilobytes of 1000 bytes.
        assertEquals(11_000L, traffic.bandwidthInfoLive.value!!.monthlyBandwidthUsedKilobytes)
    }
}
