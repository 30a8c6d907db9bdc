/*
 * Runs ServerConfigViewModel2.refresh against the test backend and checks the final ConfigStatus
 * in three cases. A normal refresh ends Done with six servers applied, and a refused request ends
 * in Error. With the backend stopped, the fallback address is tried and the refresh ends in Error,
 * then ends Done once the backend is back on the same port. refreshed() builds a fresh view model
 * over a given Parts, so repeated calls share the same repositories. The default time zone and the
 * fixed.address property are restored after each test that changes them.
 */
package app.config

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.core.Logger
import backend.BackendServer
import billing.PremiumViewModel
import billing.ServerStatusRepository
import billing.TrafficManager
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.store.PremiumStore
import com.google.firebase.analytics.FirebaseAnalytics
import java.net.URI
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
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
class ServerConfigViewModel2Test {
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()
    /**
     * The default zone is captured at construction so that tearDown can undo the JVM-wide change
     * made in refusedRequestEndsInError.
     */
    private val timeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        TimeZone.setDefault(timeZone)
    }

    private fun refreshed(parts: Parts): ConfigStatus {
        val viewModel = ServerConfigViewModel2(
            SavedStateHandle(), parts.apiRepository, parts.serverConfigRepository, ServerStatusRepository(),
            TrafficManager(parts.vpnCore, parts.configStore, parts.apiRepository), parts.configStore, Logger(),
            PremiumViewModel(app, PremiumStore(app), parts.vpnCore)
        )
        viewModel.refresh()
        // Polls up to 1000 times with 50 ms sleeps, about 50 s, and returns the first status that
        // is no longer Pulling; a null status at that point fails through the !!.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            val status = viewModel.serverStatus.value
            if (status !is ConfigStatus.Pulling) return status!!
            Thread.sleep(50)
        }
        return viewModel.serverStatus.value!!
    }

    @Test
    fun refreshEndsDoneWithTheServersApplied() {
        val parts = Parts(app)
        assertTrue(refreshed(parts) is ConfigStatus.Done)
        val config = parts.serverConfigRepository.serverConfigLiveData.value!!
        assertEquals(ConfigSource.Server, config.source)
        assertEquals(6, config.serverList.size)
    }

    @Test
    fun refusedRequestEndsInError() {
        // An unknown zone makes the backend refuse the request, which this refresh must turn into
        // Error.
        TimeZone.setDefault(SimpleTimeZone(0, "Nowhere/Land"))
        assertEquals(ConfigStatus.Error, refreshed(Parts(app)))
    }

    @Test
    fun unreachableBackendFallsBackToThePresetThenEndsInErrorAndARetryReachesItOnceBack() {
        // The port is kept so the restarted server answers at the same base URL the parts were
        // built with.
        val port = URI(backend.server.baseUrl()).port
        backend.server.stop()
        // Points the preset fallback at loopback, where nothing answers while the backend is
        // stopped.
        System.setProperty("fixed.address", "127.0.0.1")
        val parts = Parts(app)
        try {
            assertEquals(ConfigStatus.Error, refreshed(parts))
            // With every fallback used up, the next try starts again from the backend's own address.
            backend.server = BackendServer.start(port)
            // The same parts are reused, so this refresh starts after the failed one and must
            // reach the restarted backend.
            assertTrue(refreshed(parts) is ConfigStatus.Done)
        } finally {
            System.clearProperty("fixed.address")
        }
        // After the base URL, the preset fallback address (here, by the setting) was tried.
        val reported = FirebaseAnalytics.getInstance(app).loggedEvents.flatMap { event ->
            event.params.keySet().map { event.params.get(it) }
        }
        assertTrue("https://127.0.0.1/" in reported)
    }
}
