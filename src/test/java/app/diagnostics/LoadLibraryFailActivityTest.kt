/*
 * Covers the screen shown when MMKV's native library cannot load. The first test reruns
 * App.onCreate with the load forced to fail and expects LoadLibraryFailActivity to be the next
 * started activity. The second clicks the screen's two buttons and checks that each opens a store
 * page through an ACTION_VIEW intent.
 */
package app.diagnostics

import android.content.Intent
import com.galvino.core.share.R
import com.galvino.core.share.ui.activity.LoadLibraryFailActivity
import com.galvino.vpn.App
import com.galvino.vpn.ui.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadLibraryFailActivityTest {
    @Test
    fun aFailedMmkvLoadAtStartOpensTheScreen() {
        // The start again, with MMKV's native library failing to load (the stand-in's test hook).
        val app = RuntimeEnvironment.getApplication() as App
        // checkActivities(true) makes starting an activity not declared in the manifest fail, so
        // the screen that opens must be a registered one.
        shadowOf(app).checkActivities(true)
        MMKV.failLoadForTest = true
        // The finally resets the flag even if onCreate throws, so later tests in the same process
        // load MMKV normally.
        try { app.onCreate() } finally { MMKV.failLoadForTest = false }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(LoadLibraryFailActivity::class.java.name, opened.component!!.className)
        // It comes up with MMKV uninitialized, and the launcher screen, which needs MMKV, steps aside.
        Robolectric.buildActivity(LoadLibraryFailActivity::class.java, opened).setup()
        assertTrue(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun buttonsOpenTheStorePages() {
        val activity = Robolectric.buildActivity(LoadLibraryFailActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.go_to_play)!!.performClick()
        val play = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertTrue(play.dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
        activity.findViewById<android.view.View>(R.id.go_to_apk_pure)!!.performClick()
        assertTrue(shadowOf(activity.application).nextStartedActivity.dataString!!.startsWith("https://apkpure.com/"))
    }
}
