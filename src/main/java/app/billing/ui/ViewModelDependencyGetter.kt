/*
 * Supplies one of the activity's view model dependencies chosen by mode: 0 gives the default
 * factory, 1 the view model store, and any other value the default creation extras.
 */
package app.billing.ui

import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class ViewModelDependencyGetter(
    private val activity: GoogleSubscriptionActivity,
    private val mode: Int,
) : () -> Any? {
    override fun invoke(): Any =
        when (mode) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
