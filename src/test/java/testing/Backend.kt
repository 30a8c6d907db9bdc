package testing

import app.core.AppContextHolder
import backend.BackendServer
import com.tencent.mmkv.MMKV
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** The backend stand-in on a free port, with the app pointed at it and its stores ready. */
class Backend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty("backend.url", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContextHolder.appContext = app
    }

    override fun after() {
        server.stop()
        System.clearProperty("backend.url")
    }
}
