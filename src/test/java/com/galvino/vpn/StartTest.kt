package com.galvino.vpn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.config.ServerConfigViewModel2
import app.di.AppComponent
import billing.UiRepository
import com.galvino.vpn.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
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
        val viewModel = ViewModelProvider(activity)[ServerConfigViewModel2::class.java]
        assertSame(component.serverConfigRepositoryProvider.get(), viewModel.serverConfigRepository)

        val navigation = activity.binding.bottomNavigation as BottomNavigationView
        assertEquals(4, navigation.menu.size())
        // Each item shows its icon and label, and opens its page.
        val items = navigation.getChildAt(0) as ViewGroup
        listOf(R.id.nav_main, R.id.nav_server, R.id.nav_blacklist, R.id.nav_more).forEachIndexed { page, id ->
            val item = items.getChildAt(page)
            assertNotNull(item.findViewById<ImageView>(MaterialR.id.navigation_bar_item_icon_view)!!.drawable)
            assertTrue(listOf(MaterialR.id.navigation_bar_item_small_label_view, MaterialR.id.navigation_bar_item_large_label_view)
                .any { item.findViewById<View>(it)!!.visibility == View.VISIBLE })
            navigation.selectedItemId = id
            assertEquals(page, activity.pager.currentItem)
        }

        // A page index set in UiRepository moves the pager, and the bottom navigation follows.
        (component.uiRepositoryProvider.get() as UiRepository).currentFragment.value = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, activity.pager.currentItem)
        assertEquals(R.id.nav_more, navigation.selectedItemId)
    }
}
