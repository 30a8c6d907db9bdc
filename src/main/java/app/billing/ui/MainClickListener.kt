/*
 * Click handler whose action code is fixed at construction and picks one of three responses on the
 * main activity: it shows the watch-ad dialog, opens the premium activity by intent, or hands off
 * to PremiumActivity.setup.
 */
package app.billing.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.settings.server.WatchAdFragment
import com.galvino.core.share.ui.activity.PremiumActivity
import com.galvino.vpn.ui.MainActivity

class MainClickListener(private val activity: MainActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> WatchAdFragment()
                .apply {
                    arguments = Bundle()
                    show(
                        this@MainClickListener.activity.supportFragmentManager, WatchAdFragment::class.java.simpleName
                    )
                }
            // Any code other than 0 and 1 goes to setup instead of this direct intent.
            1 -> activity.startActivity(Intent(activity, PremiumActivity::class.java))
            else -> PremiumActivity.setup(activity)
        }
    }
}
