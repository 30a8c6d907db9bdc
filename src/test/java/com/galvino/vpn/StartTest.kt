/*
 * Starts the app as Android would. It then checks that MainActivity and its pages get their
 * objects from the single dependency graph, and that every screen they open is declared. The first
 * test compares objects from the component's providers with those the activity holds, then drives
 * the bottom navigation both ways. The second test taps each entry on the home page, the servers
 * page and the limit dialog, reads the intent each tap started, and then checks the tip popups.
 */
package com.galvino.vpn

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.config.ServerConfigViewModel2
import app.dashboard.DashboardFragment
import app.di.AppComponent
import app.main.ServerListFragment
import app.main.SettingsFragment
import app.settings.server.WatchAdFragment
import billing.TipRepository
import billing.UiRepository
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.core.share.ui.activity.PremiumActivity
import com.galvino.vpn.http.api.ModelStore
import com.galvino.vpn.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.Backend
import testing.Screens

/** The program's start, as Android starts it: the Application, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun startBuildsTheGraphAndShowsThePagesWithBottomNavigation() {
        val component = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.save(activity, "main")

        // Fields and view models come from the one graph.
        assertSame(component.connectManagerProvider.get(), activity.vpnCore)
        // The start also sets up the older screens' config requests and store (ModelStore.init).
        assertNotNull(ModelStore.getInstance().firstMainConfigObservable)
        val viewModel = ViewModelProvider(activity)[ServerConfigViewModel2::class.java]
        // The view model from ViewModelProvider holds the same repository instance the graph
        // provides, not a separate one.
        assertSame(component.serverConfigRepositoryProvider.get(), viewModel.serverConfigRepository)

        val navigation = activity.binding.bottomNavigation as BottomNavigationView
        assertEquals(4, navigation.menu.size())
        // Each item shows its icon and label, and opens its page.
        val items = navigation.getChildAt(0) as ViewGroup
        listOf(R.id.nav_main, R.id.nav_server, R.id.nav_blacklist, R.id.nav_more).forEachIndexed { page, id ->
            val item = items.getChildAt(page)
            assertNotNull(item.findViewById<ImageView>(MaterialR.id.navigation_bar_item_icon_view)!!.drawable)
            // Either the small or the large label may be the visible one, so the check accepts
            // whichever is shown.
            assertTrue(listOf(MaterialR.id.navigation_bar_item_small_label_view, MaterialR.id.navigation_bar_item_large_label_view)
                .any { item.findViewById<View>(it)!!.visibility == View.VISIBLE })
            // Selecting an item moves the pager to the page with the same index, from nav_main on
            // page 0 to nav_more on page 3.
            navigation.selectedItemId = id
            assertEquals(page, activity.pager.currentItem)
        }

        // A page index set in UiRepository moves the pager, and the bottom navigation follows.
        (component.uiRepositoryProvider.get() as UiRepository).currentFragment.value = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, activity.pager.currentItem)
        assertEquals(R.id.nav_more, navigation.selectedItemId)
    }

    @Test
    fun eachScreenTheHomeAndServersPagesOpenIsDeclaredAndTipsShow() {
        val component = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With the activity check on, a tap that starts an undeclared screen throws.
        fun opens(screen: Class<*>, tap: () -> Unit) {
            tap()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        val home = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        val homeView = home.requireView()
        opens(DiagnosticsActivity::class.java) { homeView.findViewById<View>(R.id.dash_row_diagnostics)!!.performClick() }
        opens(GoogleSubscriptionActivity::class.java) { homeView.findViewById<View>(R.id.dash_row_premium)!!.performClick() }
        opens(GoogleSubscriptionActivity::class.java) { home.uploadText.performClick() }
        opens(PremiumActivity::class.java) { home.connectButton.performClick() }

        activity.pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // Page 1 holds SettingsFragment. Its server list is the child fragment tagged f0.
        val servers = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        opens(GoogleSubscriptionActivity::class.java) { servers.binding!!.hintText.performClick() }
        val list = servers.childFragmentManager.findFragmentByTag("f0") as ServerListFragment
        opens(DiagnosticsActivity::class.java) { list.binding!!.sortLabel.performClick() }

        // The limit dialog is shown with an empty Bundle as its arguments.
        val limit = WatchAdFragment().apply { arguments = Bundle() }
        limit.show(activity.supportFragmentManager, "limit")
        shadowOf(Looper.getMainLooper()).idle()
        opens(GoogleSubscriptionActivity::class.java) { limit.binding!!.removeAds.performClick() }

        // A tip shows as a tooltip under the status view, and the bandwidth info icon opens its own.
        activity.pager.currentItem = 0
        (component.tipRepositoryProvider.get() as TipRepository).tipFlow.tryEmit("tip")
        shadowOf(Looper.getMainLooper()).idle()
        val tip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(tip.isShowing)
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "tip", ignoring case, so
        // exactly one match means the tip text appears once.
        val texts = ArrayList<View>().also { tip.contentView.findViewsWithText(it, "tip", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, texts.size)
        (home.binding!!.content.bandwidthBar.header as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A different latest popup means the info icon opened its own window rather than reusing
        // the tip's window.
        assertNotSame(tip, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }
}
