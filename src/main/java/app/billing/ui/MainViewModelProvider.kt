/*
 * Supplies one of the activity's view-model objects by kind: 0 and 3 give the default factory, 1
 * and 4 give the store, and any other kind gives the default creation extras.
 */
package app.billing.ui

import com.galvino.vpn.ui.MainActivity

class MainViewModelProvider(private val activity: MainActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            2 -> activity.defaultViewModelCreationExtras
            3 -> activity.defaultViewModelProviderFactory
            4 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
