/*
 * Switches the connect mode through ConnectModeManager and checks both its LiveData and a freshly
 * built ConfigStore, which reads what the manager persisted. Going back to Auto after Manual shows
 * that a later switch overwrites the stored mode.
 */
package billing

import android.content.Context
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.ConnectMode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Backend
import testing.Parts

@RunWith(RobolectricTestRunner::class)
class ConnectModeManagerTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun autoAndManualSwitchAndAreKept() {
        val parts = Parts(app)
        val manager = ConnectModeManager(app, parts.configStore, parts.analytics)
        for (mode in listOf(ConnectMode.Auto, ConnectMode.Manual, ConnectMode.Auto)) {
            // Both checks follow each switch, so a value left over from the previous mode would
            // fail.
            manager.changeConnectMode(mode)
            assertEquals(mode, manager.connectModeLiveData.value)
            // A new store (next start) reads the kept mode.
            assertEquals(mode, ConfigStore(app, parts.meta, parts.device).connectMode)
        }
    }
}
