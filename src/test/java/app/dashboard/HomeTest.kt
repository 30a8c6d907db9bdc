package app.dashboard

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.belnovia.ConnectManager
import app.belnovia.ConnectManagerTest
import app.belnovia.ConnectionState
import app.di.AppComponent
import app.settings.server.ActionDialogFragment
import billing.ConnectModeManager
import billing.SpeedTestManager
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.v2ray.service.V2RayTestService
import com.galvino.core.v2ray.service.V2RayVpnService
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import testing.Backend

/** The home page (page 0 of MainActivity) as the user sees it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ConnectManagerTest.ShadowVpnBuilder::class])
class HomeTest {
    @get:Rule
    val backend = Backend()

    private val app = RuntimeEnvironment.getApplication()
    private val component by lazy { (app as App).generatedComponent() as AppComponent }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startHome(): Pair<MainActivity, DashboardFragment> {
        val testService = Robolectric.buildService(V2RayTestService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, V2RayTestService::class.java), testService.binder
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        return activity to home
    }

    @Test
    fun connectAsksConsentStartsTheServiceShowsTheTimerAndDisconnects() {
        (component.connectModeProvider.get() as ConnectModeManager).changeConnectMode(ConnectMode.Manual)
        val (activity, home) = startHome()
        val vpnCore = component.connectManagerProvider.get() as ConnectManager
        // The VPN consent has not been given yet.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))

        // The start tested the servers, and nothing answers at the selected server's address: the home asks
        // before it connects.
        val speedTest = component.speedTestManagerProvider.get() as SpeedTestManager
        while (speedTest.isRunning.get()) { Thread.sleep(20); idle() }
        home.mainLayout.performClick()
        idle()
        val warning = home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName) as ActionDialogFragment
        assertEquals(app.getString(R.string.home_test_error), warning.requireView().findViewById<TextView>(R.id.message_text)!!.text.toString())
        warning.requireView().findViewById<View>(R.id.option3_text)!!.performClick()
        idle()
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", consent.intent.action)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        idle()

        val service = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == V2RayVpnService::class.java.name }
        assertEquals(V2RayVpnService::class.java.name, service.component!!.className)
        Robolectric.buildService(V2RayVpnService::class.java, service).create().startCommand(0, 1)
        idle()
        assertEquals(ConnectionState.CONNECTED, vpnCore.connectState.value)
        Thread.sleep(1100)
        idle()
        val timer = home.requireView().findViewById<TextView>(R.id.dash_countdown)!!
        assertEquals(View.VISIBLE, timer.visibility)
        assertTrue(timer.text.toString(), Regex("""\d\d:\d\d:\d\d""").matches(timer.text))

        home.statusLayout.performClick()
        idle()
        assertEquals(ConnectionState.STOPPED, vpnCore.connectState.value)
        assertEquals(View.GONE, timer.visibility)
    }

    @Test
    fun confirmDialogRunsItsCallbackOnceAndCloses() {
        val (_, home) = startHome()
        var confirmed = 0
        ActionDialogFragment.show(home.childFragmentManager, "Connect anyway?") { confirmed++ }
        idle()
        val dialog = home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName) as ActionDialogFragment
        assertEquals("Connect anyway?", dialog.requireView().findViewById<TextView>(R.id.message_text)!!.text.toString())
        dialog.requireView().findViewById<View>(R.id.option3_text)!!.performClick()
        idle()
        assertEquals(1, confirmed)
        assertNull(ActionDialogFragment.sharedInstance)
        assertNull(home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName))
    }
}
