/*
 * Shows ProxyModeFragment for each proxy mode over a ProxyAppActivity, then recreates the
 * activity. It checks that the restored sheet kept its mode and shows notifications as allowed. It
 * also checks that its advanced button starts ProxyAppActivity with that same mode.
 */
package app.main

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.galvino.core.share.ui.fragment.ProxyAppActivity
import com.galvino.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend

@RunWith(RobolectricTestRunner::class)
class ProxyModeFragmentTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun sheetOpensTheAppListInItsModeAndKeepsIt() {
        for (mode in listOf<BaseParcelable>(AppProxyMode, SystemProxyMode)) {
            val controller = Robolectric.buildActivity(ProxyAppActivity::class.java).setup()
            val activity: FragmentActivity = controller.get()
            // The mode goes in through the arguments Bundle, which the fragment manager restores
            // after recreation; the tag is how the sheet is found again.
            ProxyModeFragment().apply { arguments = Bundle().apply { putParcelable("mode", mode) } }
                .show(activity.supportFragmentManager, "ServerListOpsBottomSheetFragment")
            // Idling runs the pending show transaction, so the sheet exists before the activity is
            // recreated.
            shadowOf(Looper.getMainLooper()).idle()
            controller.recreate()   // the chosen mode survives recreation
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = controller.get().supportFragmentManager.findFragmentByTag("ServerListOpsBottomSheetFragment") as ProxyModeFragment
            assertEquals(mode, sheet.mode)
            assertEquals("Allowed", sheet.binding!!.notificationAddress.text.toString())   // notifications are on
            sheet.binding!!.root.findViewById<android.view.View>(R.id.advanced_button)!!.performClick()
            // nextStartedActivity removes the intent it returns, and each iteration builds its own
            // activity, so the intent read here is the one this click started.
            val started = shadowOf(controller.get()).nextStartedActivity
            assertEquals(ProxyAppActivity::class.java.name, started.component!!.className)
            assertEquals(mode, started.getParcelableExtra<BaseParcelable>("mode"))
        }
    }
}
