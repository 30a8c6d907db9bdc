/*
 * Checks the server-list repository against the backend the Backend rule runs. A new repository
 * starts from the bundled preset. A list fetched from storage then replaces it, picks a server
 * again and pushes that server's config to the core settings. The list also persists, so later
 * instances start from it. Each repository comes from Parts(app), and stopping the rule's server
 * makes the fetch come back empty.
 */
package billing

import android.content.Context
import app.core.AppContextHolder
import com.galvino.core.share.data.dto.local.ConfigSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Backend
import testing.Parts

@RunWith(RobolectricTestRunner::class)
class ServerConfigRepositoryTest {
    /**
     * Robolectric's application context, passed to every Parts instance so each one works on the
     * same stored data.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()


    @Test
    fun presetThenServerListFromStorageIsApplied() {
        val repository = Parts(app).serverConfigRepository
        // Nothing cached yet: the bundled preset is applied and its first server selected.
        assertEquals(ConfigSource.Preset, repository.serverConfigLiveData.value!!.source)
        assertEquals(2, repository.serverConfigLiveData.value!!.serverList.size)
        assertEquals(1, repository.selectedServerLiveData.value!!.remoteId)

        // The !! fails the test here if storage gave no list, which is what happens when the
        // backend is down, as the second test shows.
        val fetched = runBlocking { repository.fetchFcsServerConfig() }!!
        assertTrue(repository.applyServerConfig(fetched))

        val config = repository.serverConfigLiveData.value!!
        assertEquals(ConfigSource.Fcs, config.source)
        assertEquals(6, config.serverList.size)
        assertEquals(listOf("Free", "Premium", "Static IP"), config.serverTabs.map { it.title })
        // The selection made from the preset is not in the new list, so its first server is taken,
        // and the core gets that server's config.
        assertEquals(101, repository.selectedServerLiveData.value!!.remoteId)
        assertEquals("127.0.0.2", AppContextHolder.settings.value.getSelectedConfig()!!.address)
        // A newer list that moves the selected server to another port keeps it selected, and the core gets the new port.
        val moved = fetched.copy(serverTimestamp = fetched.serverTimestamp + 1, serverList = fetched.serverList.map {
            if (it.id == 101) it.copy(uri = it.uri!!.replace(":443", ":8443"), port = 8443) else it
        })
        assertTrue(repository.applyServerConfig(moved))
        assertEquals(101, repository.selectedServerLiveData.value!!.remoteId)
        assertEquals(8443, AppContextHolder.settings.value.getSelectedConfig()!!.port)

        // A new instance starts from the cached list, not the preset.
        assertEquals(ConfigSource.Cache, Parts(app).serverConfigRepository.serverConfigLiveData.value!!.source)
        // An older list is refused.
        assertFalse(repository.applyServerConfig(fetched.copy(serverTimestamp = 1L, source = ConfigSource.Server)))
    }

    @Test
    fun unreachableStorageGivesNoList() {
        // Stopping the rule's server makes storage unreachable, and fetchFcsServerConfig then
        // returns null rather than throwing.
        backend.server.stop()
        assertNull(runBlocking { Parts(app).serverConfigRepository.fetchFcsServerConfig() })
    }
}
