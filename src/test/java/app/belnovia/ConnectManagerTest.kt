/*
 * Robolectric tests that drive the real connect path. The VPN service is built from the intent the
 * app starts, the Builder shadow gives it a file as the tunnel, and the state, traffic counter,
 * notification and quick settings tile are checked. setUp wires the real-delay test service into
 * service binding before Parts is built. Every test idles the main looper after each step so that
 * posted work completes.
 */
package app.belnovia

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.core.AppContextHolder
import app.core.CoreHolder
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.core.v2ray.service.QSTileService
import com.galvino.core.v2ray.service.V2RayTestService
import com.galvino.core.v2ray.service.V2RayVpnService
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowVpnService
import testing.Parts

/**
 * Runs with the Builder shadow below in place of VpnService.Builder's address, route, DNS and
 * establish calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ConnectManagerTest.ShadowVpnBuilder::class])
class ConnectManagerTest {
    /** The device's side of the tunnel: a file stands in for the TUN interface. */
    @Implements(VpnService.Builder::class)
    class ShadowVpnBuilder {
        @RealObject
        private lateinit var builder: VpnService.Builder

        /**
         * This and the next two calls do nothing and return the real builder, so the service's
         * chained configuration carries on unchanged.
         */
        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder

        /** As on a device, no tunnel while the VPN consent is not (or no longer) given. */
        @Implementation
        fun establish(): ParcelFileDescriptor? = if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) null else ParcelFileDescriptor.open(
            File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE
        )
    }

    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var parts: Parts

    @Before
    fun setUp() {
        // MMKV must be initialised before any instance is used, so this comes first.
        MMKV.initialize(app)
        AppContextHolder.appContext = app
        // The system binds the real-delay test service when the app asks for it.
        val testService = Robolectric.buildService(V2RayTestService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(app, V2RayTestService::class.java), testService.binder
        )
        // App's start bound it before the line above: the system now answers that bind.
        shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections
            .filter { it.javaClass.name.startsWith(AppContextHolder::class.java.name) }
            .forEach { it.onServiceConnected(ComponentName(app, V2RayTestService::class.java), testService.binder) }
        // The bind is made once per process: after an earlier test the app holds that test's service.
        AppContextHolder.service = bridge.RealTestBinder.asInterface(testService.binder)
        parts = Parts(app)
        // Selects the preset's first server, as the app does at start.
        parts.serverConfigRepository
        parts.vpnCore.registerProcessReceiver()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the VPN service the way the system does when the app asks for it. */
    private fun runStartedService() {
        // Takes the oldest started-service intent, and the assertion checks that the app asked for
        // the VPN service.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(V2RayVpnService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start.
        Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1)
        idle()
    }

    @Test
    fun connectThenDisconnect() {
        val vpnCore = parts.vpnCore
        // The user has granted the VPN permission.
        ShadowVpnService.setPrepareResult(null)
        // Confirms the consent now reads as given, which establish depends on.
        assertNull(VpnService.prepare(app))
        // Asks to connect to the selected server. The service itself only runs in
        // runStartedService.
        vpnCore.updateConnectInfo(app, parts.serverConfigRepository)
        runStartedService()

        assertEquals(ConnectionState.CONNECTED, vpnCore.connectState.value)
        // Gives traffic polling time to record a positive downlink figure.
        Thread.sleep(1500)
        assertTrue(vpnCore.downlinkStats.value > 0)
        // The notification counts the connection's time from the core's start.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(V2RayVpnService.NOTIFICATION_ID)
        assertEquals(CoreHolder.lastStartTime, notification.`when`)
        assertTrue(shadowOf(notification).isWhenShown)

        vpnCore.stopConnection(app)
        // The stopped state is read only after the looper has run what the stop posted.
        idle()
        assertEquals(ConnectionState.STOPPED, vpnCore.connectState.value)
    }

    @Test
    fun tileStartsTheVpn() {
        ShadowVpnService.setPrepareResult(null)   // the VPN consent was given
        val tile = Robolectric.buildService(QSTileService::class.java).create().get()
        tile.onStartListening()
        idle()
        // Tile.STATE_INACTIVE is 1 and STATE_ACTIVE is 2. The tile starts inactive, becomes active
        // once the service runs, and the second click turns it back.
        assertEquals(1, tile.qsTile.state)
        tile.onClick()
        runStartedService()
        assertEquals(2, tile.qsTile.state)
        tile.onClick()
        idle()
        assertEquals(1, tile.qsTile.state)
    }

    @Test
    fun realDelayOfALocalServerAndOfAClosedPort() {
        // Port 0 lets the system pick a free port, which stays open for this block.
        ServerSocket(0).use { open ->
            val status = runBlocking { parts.vpnCore.testServerRealDelay(server(open.localPort)) }
            assertTrue(status.toString(), status is RealTestStatus.Success)
        }
        // The socket is closed right after its port is read, so nothing listens there during the
        // test.
        val closedPort = ServerSocket(0).use { it.localPort }
        val status = runBlocking { parts.vpnCore.testServerRealDelay(server(closedPort)) }
        assertTrue(status is RealTestStatus.Fail)
    }

    /**
     * A VLESS server on loopback with plain TCP and no security, at the given port.
     */
    private fun server(port: Int) = ProxyServer(
        7, "vless://0b6f2a1c-3d4e-4f5a-8b6c-7d8e9f0a1b2c@127.0.0.1:$port?security=none&type=tcp#Local",
        "127.0.0.1", "127.0.0.1", null, port, "Local", "LO", "Here", "", false, false, false, false, false, false
    )
}
