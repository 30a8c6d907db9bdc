/*
 * Drives the config-import deep link from the app's start. Each call to open launches MainActivity
 * with an ACTION_VIEW link, then polls the server-config repository and the main looper until a
 * caller-supplied condition holds or ten seconds pass. The test opens three links in turn: one
 * whose last segment is not encoded config, one encoding an empty JSON object, and one carrying
 * the backend's config with its timestamp raised by one. After each, it checks the resulting
 * config source and the tips collected so far from TipRepository.
 */
package app.diagnostics

import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.di.AppComponent
import billing.ServerConfigRepository
import billing.TipRepository
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.Backend
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class ImportLinkTest {
    @get:Rule val backend = Backend()

    /**
     * Returns the repository even after the deadline passes, so a timeout shows up as a failed
     * assertion in the caller.
     */
    private fun open(link: String, done: (ServerConfig?) -> Boolean): ServerConfigRepository {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val app = RuntimeEnvironment.getApplication() as App
        val repository = (app.generatedComponent() as AppComponent).serverConfigRepositoryProvider.get() as ServerConfigRepository
        // The start also fetches the backend's config; the import job runs on IO and applies on the main thread.
        val end = System.currentTimeMillis() + 10_000
        // Sleeping lets the IO import job progress, and idling the main looper lets its result
        // reach the LiveData.
        while (!done(repository.serverConfigLiveData.value) && System.currentTimeMillis() < end) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        return repository
    }

    /**
     * URL_SAFE keeps '+' and '/' out of the text, which would break the path segment, and NO_WRAP
     * keeps it on one line.
     */
    private fun encoded(config: String) = Base64.encodeToString(config.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

    @Test
    fun importLinkAddsItsConfigAndMalformedOneIsRefused() {
        // The user is told each import's outcome as a tip.
        val app = RuntimeEnvironment.getApplication() as App
        val tips = mutableListOf<String>()
        // Unconfined runs the collector on the calling thread up to its first suspension, so it is
        // subscribed before any link is opened.
        CoroutineScope(Dispatchers.Unconfined).launch {
            ((app.generatedComponent() as AppComponent).tipRepositoryProvider.get() as TipRepository).tipFlow.collect { tips += it }
        }
        // Newer than the backend's, so the start's own fetch cannot replace it.
        val config = File("stubs/backend/server_list.json").readText().replace("1735689600000", "1735689600001")
        val fetched = open("https://api.vpnservice.example/server/config/v2/not-a-config") { it != null && tips.size == 1 }.serverConfigLiveData.value
        assertEquals(ConfigSource.Server, fetched?.source)
        // `{}` is JSON but no config: refused the same way, and nothing crashes.
        open("https://api.vpnservice.example/server/config/v2/${encoded("{}")}") { tips.size == 2 }
        assertEquals(List(2) { app.getString(R.string.import_config_fail) }, tips)
        val imported = open("https://api.vpnservice.example/server/config/v2/${encoded(config)}") { it?.source == ConfigSource.Import && tips.size == 3 }.serverConfigLiveData.value
        assertEquals(ConfigSource.Import, imported?.source)
        assertEquals(1735689600001L, imported?.serverTimestamp)
        assertEquals(true, imported?.serverList?.isNotEmpty())
        assertEquals(app.getString(R.string.import_config_updated), tips.last())
    }
}
