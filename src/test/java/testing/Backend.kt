/*
 * Wraps each test: before() starts the server and publishes its base URL as backend.url, then
 * readies MMKV and the shared app context; after() stops the core, then the server, and clears the
 * property so no later test reads a closed port.
 */
package testing

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.core.AppContextHolder
import backend.BackendServer
import bridge.V2RayServiceManager
import com.tencent.mmkv.MMKV
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in on a free port, with the app pointed at it and its stores ready; screens start only
 * when the manifest declares them, as on a device.
 */
class Backend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        // Port 0 takes any free port, so runs never depend on a fixed one; baseUrl() then names
        // the port actually taken.
        server = BackendServer.start(0)
        System.setProperty("backend.url", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContextHolder.appContext = app
        shadowOf(app).checkActivities(true)
        // The system's own screens that the app starts: the VPN consent dialog and the share chooser.
        for (action in listOf("android.net.vpn.PREPARE", Intent.ACTION_CHOOSER)) {
            val screen = ComponentName("android", action)
            shadowOf(app.packageManager).addActivityIfNotPresent(screen)
            // Activities started by an implicit intent are matched only when their filter has
            // CATEGORY_DEFAULT, so the filter needs it.
            shadowOf(app.packageManager).addIntentFilterForActivity(screen, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
    }

    override fun after() {
        // The core is one per process: a test that left it running would keep the next from starting it.
        if (V2RayServiceManager.v2rayPoint.isRunning) V2RayServiceManager.v2rayPoint.stopLoop()
        server.stop()
        System.clearProperty("backend.url")
    }
}
