package com.galvino.vpn

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.config.ServerConfigViewModel2
import app.di.AppComponent
import billing.UiRepository
import com.galvino.vpn.http.api.ModelStore
import com.galvino.vpn.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        // The start also sets up the older screens' config requests and store (ModelStore.init).
        assertNotNull(ModelStore.getInstance().firstMainConfigObservable)
        val viewModel = ViewModelProvider(activity)[ServerConfigViewModel2::class.java]
        assertSame(component.serverConfigRepositoryProvider.get(), viewModel.serverConfigRepository)

        val navigation = activity.binding.bottomNavigation as BottomNavigationView
        assertEquals(4, navigation.menu.size())
        navigation.selectedItemId = R.id.nav_server
        assertEquals(1, activity.pager.currentItem)

        // A page index set in UiRepository moves the pager, and the bottom navigation follows.
        (component.uiRepositoryProvider.get() as UiRepository).currentFragment.value = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, activity.pager.currentItem)
        assertEquals(R.id.nav_more, navigation.selectedItemId)
    }
}
