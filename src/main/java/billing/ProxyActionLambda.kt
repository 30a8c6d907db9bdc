/*
 * Dispatches on kind, which is fixed at construction. For 5, a tap on an AppSelectionItem toggles
 * its package in ProxyAppActivity's view model and then refilters. An owner or argument of the
 * wrong type throws ClassCastException, and every call returns Unit.
 */
package billing

import app.main.ProxyModeFragment
import app.server.select.AppSelectionItem
import com.galvino.core.share.ui.fragment.ProxyAppActivity
import kotlin.jvm.internal.Lambda

/**
 * Shared callback; kind picks the owner and the job. 4: ProxyModeFragment's observer of the app
 * list (keeps it live while the sheet shows). 5: ProxyAppActivity row tap, toggles the app.
 */
class ProxyActionLambda(val owner: Any, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            4 -> owner as ProxyModeFragment
            5 -> {
                val item = p1 as AppSelectionItem
                val viewModel = (owner as ProxyAppActivity).getViewModel()
                // A selected (proxied) app is added to the excluded set, an excluded one removed.
                if (item.isSelected) viewModel.selectedPackages.add(item.app.packageName)
                else viewModel.selectedPackages.remove(item.app.packageName)
                // Runs after either branch, so the list is always refiltered against the changed
                // set.
                viewModel.filterApps()
            }
        }
        return Unit
    }
}
