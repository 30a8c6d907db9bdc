package app.config

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.SavedStateHandle
import app.core.AppContextHolder
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class AppListViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun listsSearchesSelectsAndReadsTheSavedSet() = runBlocking {
        for (pkg in listOf("com.example.maps", "com.example.mail", "org.other.game")) {
            val cn = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(cn)
            shadowOf(app.packageManager).addIntentFilterForActivity(
                cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val parts = Parts(app)
        // The VPN service reads this set when it builds the tunnel.
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet = setOf("com.example.mail")
        val vm = AppListViewModel(SavedStateHandle(), app, parts.vpnCore, parts.meta, parts.analytics)
        // The view model loads the installed apps on its own; the list arrives on the main thread.
        while (vm.filteredApps.value == null) { Thread.sleep(10); shadowOf(android.os.Looper.getMainLooper()).idle() }
        val names = vm.filteredApps.value!!.map { it.app.packageName }
        assertTrue(names.containsAll(listOf("com.example.maps", "com.example.mail", "org.other.game")))
        assertFalse(vm.filteredApps.value!!.first { it.app.packageName == "com.example.mail" }.isSelected)

        vm.searchQuery = "EXAMPLE.MA"
        vm.filterApps()
        assertEquals(setOf("com.example.maps", "com.example.mail"), vm.filteredApps.value!!.map { it.app.packageName }.toSet())

        vm.setAllSelected(false)
        assertTrue(vm.selectedPackages.containsAll(names))
        vm.setAllSelected(true)
        assertTrue(vm.selectedPackages.isEmpty())

        AppContextHolder.settings.value.prefDisallowProxyAppProxySet = setOf("org.other.game")
        vm.refreshSelectedApps()
        assertEquals(setOf("org.other.game"), vm.selectedPackages)
    }
}
