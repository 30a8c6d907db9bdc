/*
 * Tests the per-app proxy screen from end to end. Two launcher apps are registered with
 * Robolectric's package manager, and the activity lists them through its view model. A search
 * narrows the list, row taps add or remove a package in selectedPackages, and pausing the activity
 * writes that set into the settings the VPN service reads. The apps load in the background, so the
 * test polls filteredApps for up to ten seconds while running the main looper.
 */
package com.galvino.core.share.ui.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContextHolder
import app.main.AppProxyMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend

@RunWith(RobolectricTestRunner::class)
class ProxyAppActivityTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun listsSearchesTogglesAndSavesTheSetTheVpnReads() {
        val app = RuntimeEnvironment.getApplication()
        // Each package needs both an activity and a MAIN/LAUNCHER filter, so the screen can find
        // it as a launchable app.
        for (pkg in listOf("com.example.maps", "org.other.game")) {
            val cn = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(cn)
            shadowOf(app.packageManager).addIntentFilterForActivity(
                cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val intent = Intent(app, ProxyAppActivity::class.java).putExtra("mode", AppProxyMode)
        val controller = Robolectric.buildActivity(ProxyAppActivity::class.java, intent).setup()
        val activity = controller.get()
        val vm = activity.getViewModel()
        val end = System.currentTimeMillis() + 10_000
        while (vm.filteredApps.value == null && System.currentTimeMillis() < end) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        val list = activity.binding.recyclerView as RecyclerView
        // A fixed 1080 by 1920 layout gives the list a real size before its adapter's count is
        // compared with the view model's list.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(vm.filteredApps.value!!.size, list.adapter!!.itemCount)

        // The query "maps" matches only com.example.maps, so single() below has exactly one row to
        // tap.
        vm.searchQuery = "maps"; vm.filterApps()
        assertEquals(listOf("com.example.maps"), vm.filteredApps.value!!.map { it.app.packageName })

        activity.itemListener.invoke(vm.filteredApps.value!!.single())   // row tap: exclude maps
        assertEquals(setOf("com.example.maps"), vm.selectedPackages)
        activity.itemListener.invoke(vm.filteredApps.value!!.single())   // tap again: back in
        assertTrue(vm.selectedPackages.isEmpty())
        shadowOf(activity).clickMenuItem(2131297129)                      // unselect all
        // After the menu action, the other package is among the selected ones, so the set saved on
        // pause is not empty.
        assertTrue(vm.selectedPackages.contains("org.other.game"))

        controller.pause()
        // V2RayVpnService.startCore adds exactly this set as disallowed applications.
        val saved = AppContextHolder.settings.value.prefDisallowProxyAppProxySet
        // The saved set is the selection plus the app's own package, which the save adds.
        assertEquals(vm.selectedPackages + app.packageName, saved)
    }
}
