/*
 * Checks how AppListViewModel ties each installed launcher app's isSelected flag to the saved
 * disallow set. An app in the saved set shows unselected, and one outside it shows selected.
 * Selecting all empties selectedPackages, and refreshSelectedApps reads the set again after it has
 * changed. The test installs two launcher activities in the shadow package manager, writes the
 * saved set, and builds the view model from Parts. It then polls the main looper through waitFor
 * until the list, loaded in the background, has been posted.
 */
package app.config

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.Parts

/** Search, row taps and unselect-all run through the screen in ProxyAppActivityTest. */
@RunWith(RobolectricTestRunner::class)
class AppListViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /** The jobs post their result to the main thread, which runs while this waits (never runBlocking there). */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 10 ms for at most 10 s. Idling the main looper between checks lets posted
        // results land, and the final assertTrue turns a timeout into a failure at this point
        // rather than at a later assertion.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue("timed out", done())
    }

    @Test
    fun loadReadsTheSavedSetSelectAllClearsItAndARefreshRereadsIt() {
        for (pkg in listOf("com.example.mail", "org.other.game")) {
            val cn = ComponentName(pkg, "$pkg.Main")
            // Each package gets a MAIN action with the LAUNCHER category, which is what a query
            // for launchable apps matches.
            shadowOf(app.packageManager).addActivityIfNotPresent(cn)
            shadowOf(app.packageManager).addIntentFilterForActivity(
                cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val parts = Parts(app)
        // The VPN service reads this set when it builds the tunnel.
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet = setOf("com.example.mail")
        val vm = AppListViewModel(SavedStateHandle(), app, parts.vpnCore, parts.meta, parts.analytics)
        // The view model loads the installed apps on its own; the list arrives on the main thread.
        waitFor { vm.filteredApps.value != null }
        // mail is in the saved set and shows unselected; game is absent and shows selected, so
        // isSelected is the inverse of membership.
        assertFalse(vm.filteredApps.value!!.first { it.app.packageName == "com.example.mail" }.isSelected)
        assertTrue(vm.filteredApps.value!!.first { it.app.packageName == "org.other.game" }.isSelected)

        vm.setAllSelected(true)
        // Selecting every app leaves selectedPackages empty, so that set holds the excluded
        // packages, not the checked ones.
        assertTrue(vm.selectedPackages.isEmpty())

        // As ProxyModeFragment.onResume starts it.
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet = setOf("org.other.game")
        // The refresh runs on the IO dispatcher inside the view model's scope, so the test polls
        // the main looper instead of blocking on it.
        vm.viewModelScope.launch(Dispatchers.IO) { vm.refreshSelectedApps() }
        waitFor { vm.filteredApps.value!!.first { it.app.packageName == "org.other.game" }.isSelected.not() }
        // After the refresh, selectedPackages equals the new saved set exactly; the earlier
        // select-all no longer shows.
        assertEquals(setOf("org.other.game"), vm.selectedPackages)
    }
}
