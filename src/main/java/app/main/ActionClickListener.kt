/*
 * Turns clicks in ProxyModeFragment into navigation: the action code fixed at construction picks
 * one branch. Most branches read the fragment's current state, such as mode, systemHelper and the
 * hosting activity, only when the click happens. Static-choice clicks open ProxyAppActivity
 * carrying the fragment's mode, and the dismiss code closes the fragment. The notification and
 * battery branches build a system settings intent and start it only when some activity can handle
 * it.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import app.main.ProxyModeFragment.Companion.ACTION_NOTIFICATION
import app.main.ProxyModeFragment.Companion.ACTION_PROXY_DISMISS
import app.main.ProxyModeFragment.Companion.ACTION_STATIC_CHOSEN
import app.main.ProxyModeFragment.Companion.EXTRA_MODE
import com.galvino.core.share.ui.fragment.ProxyAppActivity

/**
 * action is one of ProxyModeFragment's ACTION_ constants; any value not matched below, such as
 * ACTION_BATTERY (3), falls through to the battery-usage branch.
 */
class ActionClickListener(private val owner : ProxyModeFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // mode must already be set by onViewCreated, since reading the lateinit earlier
            // throws; a mode that is neither object starts nothing.
            ACTION_STATIC_CHOSEN -> when (owner.mode) {
                SystemProxyMode -> {
                    val activity = owner.requireActivity()
                    activity.startActivity(
                        Intent(activity, ProxyAppActivity::class.java).apply {
                            putExtra(EXTRA_MODE, SystemProxyMode)
                        }
                    )
                }

                AppProxyMode -> {
                    val activity = owner.requireActivity()
                    activity.startActivity(
                        Intent(activity, ProxyAppActivity::class.java).apply {
                            putExtra(EXTRA_MODE, AppProxyMode)
                        }
                    )
                }

                else -> {
                    // Unknown mode
                }
            }
            ACTION_NOTIFICATION -> {
                val systemHelper = owner.systemHelper
                val activity = owner.requireActivity()
                val context = systemHelper.context
                val intent: Intent
                // API 26 and later can open the app's own notification settings page, while older
                // releases only get the general app details page for this package.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                } else {
                    intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data = Uri.parse("package:" + context.packageName)
                }
                // Skipping startActivity when nothing resolves avoids an ActivityNotFoundException
                // on devices that lack this settings screen.
                if (intent.resolveActivity(context.packageManager) != null) {
                    activity.startActivity(intent)
                }
            }
            ACTION_PROXY_DISMISS -> owner.dismiss()
            else -> {
                // Battery usage settings of this app
                val systemHelper = owner.systemHelper
                val activity = owner.requireActivity()
                val intent = Intent()
                intent.action = "android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL"
                val context = systemHelper.context
                intent.data = Uri.fromParts("package", context.packageName, null)
                if (intent.resolveActivity(context.packageManager) != null) {
                    activity.startActivity(intent)
                }
            }
        }
    }
}
