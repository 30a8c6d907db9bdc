/*
 * Takes a color resource id, resolves it, and paints the status bar for kind 0 or the navigation
 * bar otherwise. A null id throws.
 */
package app.billing.ui

import com.galvino.core.share.ui.activity.PremiumActivity

class StatusBarColorSetter(private val activity: PremiumActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(argument: Any?) = when (kind) {
        0 -> activity.window.setStatusBarColor(activity.getColor((argument as Int?)!!));
        else -> activity.window.setNavigationBarColor(activity.getColor((argument as Int?)!!));
    }
}
