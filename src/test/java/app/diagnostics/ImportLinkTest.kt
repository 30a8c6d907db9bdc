package app.diagnostics

import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.di.AppComponent
import billing.ServerConfigRepository
import com.galvino.vpn.App
import com.galvino.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ImportLinkTest {
    @get:Rule val backend = Backend()

    private fun open(link: String): ServerConfigRepository {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        repeat(50) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        val app = RuntimeEnvironment.getApplication() as App
        return (app.generatedComponent() as AppComponent).serverConfigRepositoryProvider.get() as ServerConfigRepository
    }

    @Test
    fun importLinkAddsItsConfigAndMalformedOneIsRefused() {
        val config = File("stubs/backend/server_list.json").readText()
        val encoded = Base64.encodeToString(config.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        assertNull(open("https://api.vpnservice.example/server/config/v2/not-a-config").serverConfigLiveData.value)
        val repository = open("https://api.vpnservice.example/server/config/v2/$encoded")
        assertEquals(true, repository.serverConfigLiveData.value?.serverList?.isNotEmpty())
    }
}
