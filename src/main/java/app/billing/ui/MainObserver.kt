/*
 * Observer callback that the main activity builds with an integer kind, which decides how the
 * untyped value is cast and handled. Kind 0 takes a message string, shows an error dialog and
 * stops the VPN connection. Kind 1 takes an optional update record and may show an update prompt.
 * Any other kind takes a page index and moves the pager to it.
 */
package app.billing.ui

import android.os.Bundle
import app.settings.server.ErrorReportDialogFragment
import app.settings.server.PromptDialogFragment
import com.galvino.core.share.data.dto.remote.Update
import com.galvino.vpn.ui.MainActivity

class MainObserver(private val activity: MainActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null or non-String value makes this cast throw. An empty string is ignored
                // entirely.
                val message = p1 as String
                if (message.isNotEmpty()) {
                    activity.let { activity ->
                        val manager = activity.supportFragmentManager
                        // Does not show the dialog when the fragment manager reports its state
                        // saved, but still stops the connection.
                        if (!manager.isStateSaved) {
                            ErrorReportDialogFragment().apply {
                                arguments = Bundle().apply { putString("com.galvino.core.KEY_MESSAGE", message) }
                            }.show(manager, "ForbidDialogFragment")
                        }
                        activity.vpnCore.stopConnection(activity)
                    }
                }
            }
            1 -> {
                val update = p1 as Update?
                update?.run {
                    val desc = desc
                    val force = force
                    // Both fields must be present. An update missing either one is dropped without
                    // a prompt.
                    if (desc != null && force != null) {
                        val packageName = packageName
                        // A forced update is prompted every time it arrives. A non-forced one is
                        // prompted only while activity.updateShown is false, so after the first
                        // prompt later non-forced updates are skipped.
                        if (force || !activity.updateShown) {
                            // The check only avoids rewriting a flag that is already set.
                            if (!activity.updateShown) {
                                activity.updateShown = true
                            }
                            with(activity.supportFragmentManager) {
                                PromptDialogFragment().apply {
                                    arguments = Bundle().apply {
                                        putString("com.galvino.core.KEY_DESC", desc)
                                        putBoolean("com.galvino.core.KEY_FORCE", force)
                                        putString("com.galvino.core.KEY_PACKAGE", packageName)
                                    }
                                }.show(this, "UpdateDialogFragment")
                            }
                        }
                    }
                }
            }
            else -> {
                val selectedItem = p1 as Int
                // Passing false jumps straight to the page without the smooth-scroll animation.
                activity.pager.setCurrentItem(selectedItem, false)
            }
        }
    }
}
