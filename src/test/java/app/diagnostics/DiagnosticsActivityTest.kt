/*
 * Opens DiagnosticsActivity from the home page's VPN row and checks its five result rows, the
 * progress and refresh state, and the copy and email hand-offs of the report. The checks connect
 * over HTTPS to port 443 at the fixed.address property. The test points that property at loopback
 * and installs a default ProxySelector that sends HTTPS through a MockWebServer acting as a
 * tunnelling proxy. A temporary PKCS12 trust store holds that server's certificate. close()
 * restores the selector, shuts the site down and clears the three system properties, since all of
 * them are JVM-wide.
 */
package app.diagnostics

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.dashboard.DashboardFragment
import com.galvino.core.share.R
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.galvino.vpn.ui.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DiagnosticsActivityTest {
    @get:Rule val backend = Backend()

    // The five sites are HTTPS on port 443 of `fixed.address`: here a local HTTPS site, trusted by this JVM,
    // reached through its tunnelling proxy.
    private val cert = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
    private val site = MockWebServer().apply {
        // With tunnelProxy true, the server first takes plain HTTP CONNECT requests and only then
        // speaks TLS.
        useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true)
        dispatcher = object : Dispatcher() {
            // The CONNECT answer carries UPGRADE_TO_SSL_AT_END, which switches the socket to TLS
            // once the tunnel is open; every other request gets an empty 200.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            override fun dispatch(request: RecordedRequest) = if (request.method == "CONNECT") peek() else MockResponse()
        }
    }
    private val proxies = ProxySelector.getDefault()

    @After fun close() {
        ProxySelector.setDefault(proxies)
        site.shutdown()
        listOf("fixed.address", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword").forEach(System::clearProperty)
    }

    /** Opens Diagnostics from the home page, presses Start and waits for the verdict. */
    private fun diagnose(): DiagnosticsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        (home.binding!!.serverConfig.vpnRow as View).performClick()
        // The VPN row's click recorded the start of DiagnosticsActivity, and that intent is used
        // to build it by hand.
        val activity = Robolectric.buildActivity(DiagnosticsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        activity.binding.btnStart.performClick()
        // Refresh is disabled while the check runs.
        assertFalse(activity.binding.refreshButton.isEnabled)
        // Polls up to 2000 times, each time running 10 ms of main-looper time and sleeping 10 ms,
        // and returns once progressState reads false; at the limit it returns anyway and the row
        // assertions report the state.
        repeat(2000) {
            if (activity.viewModel.progressState.value == false) return activity
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        return activity
    }

    /**
     * Rows in display order: TCP, UDP, HTTP, DNS, ping.
     */
    private fun rows(activity: DiagnosticsActivity) = activity.binding.run { listOf(tcpRow, udpRow, httpRow, dnsRow, pingRow) }.map { it.content.text.toString() }

    @Test
    fun startChecksTheFiveSitesEndsWithAVerdictAndTheReportIsHandedOn() {
        val trusted = File.createTempFile("trusted", ".p12")
        // A trust store holding only the site's certificate, which the javax.net.ssl properties
        // below point the JVM at.
        KeyStore.getInstance("PKCS12").run { load(null); setCertificateEntry("site", cert.certificate); trusted.outputStream().use { store(it, "pass".toCharArray()) } }
        System.setProperty("javax.net.ssl.trustStore", trusted.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "pass")
        System.setProperty("fixed.address", "127.0.0.1")
        ProxySelector.setDefault(object : ProxySelector() {
            // Only HTTPS goes through the site as proxy; everything else, including the backend's
            // plain HTTP, connects directly.
            override fun select(uri: URI) = listOf(if (uri.scheme == "https") site.toProxyAddress() else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
        })

        val activity = diagnose()
        // All five rows show the same string resource; after the site is shut down they show
        // another one.
        assertEquals(List(5) { activity.getString(2131886260) }, rows(activity))
        assertEquals(View.GONE, activity.binding.progressBar.visibility)
        assertTrue(activity.binding.refreshButton.isEnabled)

        // With issueRadio1 checked, the copied report must carry the line checked below.
        activity.binding.issueRadioGroup.check(R.id.issueRadio1)
        activity.binding.copyButton.performClick()
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clip.primaryClip!!.getItemAt(0).text.contains("Aparat: true"))
        activity.binding.emailButton.performClick()
        // Email hands on a chooser that wraps a send intent whose text holds the issue and which
        // has exactly one recipient.
        val sent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        val mail = sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Issue:"))
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.size)

        // The site gone: each row fails.
        site.shutdown()
        // diagnose() reopens Diagnostics from a new MainActivity, so this run starts fresh against
        // the stopped site.
        assertEquals(List(5) { activity.getString(2131886256) }, rows(diagnose()))
    }
}
