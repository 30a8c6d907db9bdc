package app.dashboard

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.belnovia.ConnectManager
import app.belnovia.ConnectManagerTest
import app.belnovia.ConnectionState
import app.belnovia.VpnEvent
import app.util2.ActivityUtils
import app.di.AppComponent
import app.settings.server.ActionDialogFragment
import app.settings.server.ServerStatusDialogFragment
import app.settings.server.WatchAdFragment
import bridge.V2RayServiceManager
import billing.ConnectModeManager
import billing.SpeedTestManager
import com.galvino.core.share.data.dto.remote.ServerStatus
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.v2ray.service.QSTileService
import com.galvino.core.v2ray.service.V2RayTestService
import com.galvino.core.v2ray.service.V2RayVpnService
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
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

    /**
     * Robolectric has created the application before the test instance is constructed, so this is
     * a real App. The lazy component below is cast from it only on first use.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val component by lazy { (app as App).generatedComponent() as AppComponent }

    /**
     * Runs every task queued on the paused main looper. Without it, posted UI work such as
     * fragment commits and LiveData updates would not run before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the background jobs run until [done] holds (at most 5 s). */
    private fun idleUntil(done: () -> Boolean) {
        // Sets a 5000 ms wall-clock deadline. If done never holds, the loop just returns at the
        // deadline, and the caller's next assertion then fails. Each pass sleeps 50 ms so
        // background threads can progress, then idles the main looper so their posted results
        // land.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
    }

    /**
     * The !! throws if the view has no child with this id. CharSequence text is turned into a
     * String so it compares equal to plain strings.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    private fun startHome(): Pair<MainActivity, DashboardFragment> {
        // The binder of a locally built V2RayTestService is registered for bindService. Any bind
        // to that component, including one made while the activity below is set up, receives this
        // binder.
        val testService = Robolectric.buildService(V2RayTestService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, V2RayTestService::class.java), testService.binder
        )
        // setup() drives the activity through create, start, resume and visible. The idle after it
        // flushes work those callbacks posted, such as the pager's fragment transactions.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // single() throws if the activity holds no DashboardFragment or more than one.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        return activity to home
    }

    @Test
    fun connectShowsTimerTrafficTimeLeftTheStatesCardAndDelayTestThenDisconnects() {
        (component.connectModeProvider.get() as ConnectModeManager).changeConnectMode(ConnectMode.Manual)
        val (activity, home) = startHome()
        val vpnCore = component.connectManagerProvider.get() as ConnectManager
        val view = home.requireView()
        // Only the card for the state shows: "Connect" while not connected.
        assertEquals(listOf(true, false), listOf(home.mainLayout.isVisible, home.statusLayout.isVisible))
        // The VPN consent has not been given yet.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))

        // The start tested the servers, and nothing answers at the selected server's address: the home asks
        // before it connects.
        val speedTest = component.speedTestManagerProvider.get() as SpeedTestManager
        // Polls every 20 ms, idling the main looper each time, until the startup speed test clears
        // its running flag. Its results must be in before the click, or the warning dialog would
        // not appear.
        while (speedTest.isRunning.get()) { Thread.sleep(20); idle() }
        home.mainLayout.performClick()
        idle()
        val warning = home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName) as ActionDialogFragment
        assertEquals(app.getString(R.string.home_test_error), warning.requireView().findViewById<TextView>(R.id.message_text)!!.text.toString())
        // option3 is the confirm button: it runs the dialog's callback, here the connect. The
        // third test checks this directly.
        warning.requireView().findViewById<View>(R.id.option3_text)!!.performClick()
        idle()
        // Because the prepare result is a non-null intent, the connect asks for consent by
        // starting that intent for a result.
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", consent.intent.action)
        // Clearing the prepare result before returning RESULT_OK means any later prepare() reports
        // consent as given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        idle()

        // Drains started services until one is V2RayVpnService. generateSequence ends at the first
        // null, and first() throws if no such service was started.
        val service = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == V2RayVpnService::class.java.name }
        assertEquals(V2RayVpnService::class.java.name, service.component!!.className)
        // Robolectric only records started services, so the service is built from the recorded
        // intent and given an onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(V2RayVpnService::class.java, service).create().startCommand(0, 1)
        idle()
        assertEquals(ConnectionState.CONNECTED, vpnCore.connectState.value)
        assertEquals(listOf(false, true), listOf(home.mainLayout.isVisible, home.statusLayout.isVisible))
        // The core reports the tunnel's traffic, as it does every few seconds.
        ActivityUtils.sendActivityBroadcast(app, V2RayServiceManager.MSG_TRAFFIC, VpnEvent(1_200_000, 3_400_000))
        idle()
        // Lets more than one second of real time pass, so the running timer can refresh its
        // hh:mm:ss text before it is read.
        Thread.sleep(1100)
        idle()
        val timer = home.requireView().findViewById<TextView>(R.id.dash_countdown)!!
        assertEquals(View.VISIBLE, timer.visibility)
        assertTrue(timer.text.toString(), Regex("""\d\d:\d\d:\d\d""").matches(timer.text))
        // Both values are the first report of this session, so each total is the session value
        // wrapped in dash_total_format. For example, upload shows the formatted 1.2 MB both alone
        // and inside the total string.
        val (up, down) = listOf(1_200_000L, 3_400_000L).map { Formatter.formatFileSize(app, it) }
        assertEquals(listOf(up, app.getString(R.string.dash_total_format, up), down, app.getString(R.string.dash_total_format, down)),
            listOf(R.id.dash_session_upload, R.id.dash_total_upload, R.id.dash_session_download, R.id.dash_total_download).map { text(view, it) })
        // The session's time left (of the backend's limit) and the bandwidth bar are laid out, not 0 px high.
        assertTrue(Regex("""00:5\d:\d\d""").matches(text(view, R.id.dash_uptime_value)))
        for (id in listOf(R.id.dash_uptime_value, R.id.dash_bandwidth_bar)) assertTrue(view.findViewById<View>(id)!!.height > 0)

        // The delay test run on connect: it fails here (no proxy on the server's port), so the tooltip offers another.
        idleUntil { home.popupController != null }
        val tooltip = home.popupController!!
        assertTrue(tooltip.isShowing)
        // Calling onConnected again reruns the delay test. The wait ends only when a different
        // tooltip instance is showing, and assertNotSame then proves it was replaced rather than
        // the wait timing out.
        home.vpnViewModel.onConnected()
        idleUntil { home.popupController !== tooltip }
        assertNotSame(tooltip, home.popupController)

        // Clicking the status card disconnects: the state goes back to STOPPED, the timer is
        // hidden and the connect card returns.
        home.statusLayout.performClick()
        idle()
        assertEquals(ConnectionState.STOPPED, vpnCore.connectState.value)
        assertEquals(View.GONE, timer.visibility)
        assertEquals(listOf(true, false), listOf(home.mainLayout.isVisible, home.statusLayout.isVisible))
    }

    @Test
    fun aStartWithTheConsentRevokedLeavesNoNotificationOrService() {
        startHome()
        // Consent is revoked after the home has started, so only the tile's start path meets it.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val tile = Robolectric.buildService(QSTileService::class.java).create().get()
        // The tile starts listening before the click, as the system would call it.
        tile.onStartListening()
        idle()
        tile.onClick()
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == V2RayVpnService::class.java.name }
        val service = Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1).get()
        idle()
        // No notification is posted under the service's id, and the service stopped itself instead
        // of running without consent.
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(V2RayVpnService.NOTIFICATION_ID))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun dialogsRunTheirCallbackOnceOrOpenThePageTheirButtonNames() {
        val (activity, home) = startHome()
        // Counts callback runs, so a second run from one click would show as 2.
        var confirmed = 0
        ActionDialogFragment.show(home.childFragmentManager, "Connect anyway?") { confirmed++ }
        idle()
        val dialog = home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName) as ActionDialogFragment
        assertEquals("Connect anyway?", dialog.requireView().findViewById<TextView>(R.id.message_text)!!.text.toString())
        dialog.requireView().findViewById<View>(R.id.option3_text)!!.performClick()
        idle()
        assertEquals(1, confirmed)
        // Dismissing clears the shared instance and removes the fragment from the child manager.
        assertNull(ActionDialogFragment.sharedInstance)
        assertNull(home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName))

        // The limit dialog's button opens the promo page; "Try another server", the server list.
        home.showVpnStoppedMessage("Your session has ended")
        idle()
        val limit = activity.supportFragmentManager.findFragmentByTag(WatchAdFragment::class.java.simpleName) as WatchAdFragment
        limit.requireView().findViewById<View>(R.id.manual)!!.performClick()
        idle()
        assertEquals(2, activity.pager.currentItem)
        ActionDialogFragment.show(home.childFragmentManager, "Connect anyway?") { confirmed++ }
        idle()
        (home.childFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.simpleName) as ActionDialogFragment)
            .requireView().findViewById<View>(R.id.option1_text)!!.performClick()
        idle()
        assertEquals(1, activity.pager.currentItem)
        assertEquals(1, confirmed)
    }

    @Test
    fun theServerCardOpensItsStatusWithDownloadAndUploadEachUnderItsOwnLabel() {
        val (_, home) = startHome()
        // The !! requires a server to be selected once the home has started.
        val server = home.serverConfigRepository.selectedServerLiveData.value!!
        // The status is stored under the server's ip before the update signal, so whatever
        // collects updates reads it.
        home.serverStatusRepository.statusMap[server.ip] = ServerStatus(2048, 1024, 3, 0.5, 0.25, "low", 1L)
        home.serverStatusRepository.updates.tryEmit(Unit)
        idle()
        home.binding!!.content.serverCard.serverCardButton.performClick()
        idle()
        val dialog = home.childFragmentManager.findFragmentByTag(ServerStatusDialogFragment::class.java.simpleName)!!.requireView()
        // The dialog text is passed as the assertion message, so a failure shows what the label
        // actually says.
        assertTrue(text(dialog, R.id.tv_rx_speed), text(dialog, R.id.tv_rx_speed).startsWith("Download:"))
        assertTrue(text(dialog, R.id.tv_tx_speed), text(dialog, R.id.tv_tx_speed).startsWith("Upload:"))
    }
}
