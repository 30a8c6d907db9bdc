package app.diagnostics

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.galvino.core.share.R
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.Backend
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DiagnosticsActivityTest {
    @get:Rule val backend = Backend()
    private val site = ServerSocket(0)

    @After fun close() { site.close(); System.clearProperty("fixed.address") }

    @Test
    fun siteTestsShowAResultPerSiteAndTheReportIsHandedOn() {
        System.setProperty("fixed.address", "127.0.0.1")
        // A site on this machine that answers, and a closed port that does not.
        thread(isDaemon = true) { site.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".toByteArray()) } }
        val closed = ServerSocket(0).run { close(); localPort }
        val activity = Robolectric.buildActivity(DiagnosticsActivity::class.java).setup().get()
        activity.binding.btnStart.performClick()
        val vm = activity.viewModel
        runBlocking {
            vm.runSiteTest("http://127.0.0.1:${site.localPort}/", vm.tcpTestState)
            vm.runSiteTest("http://127.0.0.1:$closed/", vm.udpTestState)
        }
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(2131886260), activity.binding.tcpRow.content.text.toString())
        assertEquals(activity.getString(2131886256), activity.binding.udpRow.content.text.toString())

        activity.binding.issueRadioGroup.check(R.id.issueRadio1)
        activity.binding.copyButton.performClick()
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clip.primaryClip!!.getItemAt(0).text.contains("Aparat"))
        activity.binding.shareButton.performClick()
        val sent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        activity.binding.emailButton.performClick()
        assertTrue((shadowOf(activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Issue:"))
    }
}
