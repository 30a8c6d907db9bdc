/*
 * Supplies one view-model-related object from a ProxyAppActivity through a no-argument function,
 * chosen by arrayIndex: 0 gives the default provider factory, 1 the view model store, and any
 * other value the default creation extras.
 */
package app.main

import com.galvino.core.share.ui.fragment.ProxyAppActivity

class ActivityViewModelSupplier2(
    val activity: ProxyAppActivity,
    val arrayIndex: Int
    ) : () -> Any {
    override fun invoke(): Any {
        when (arrayIndex) {
            0 -> {
                return activity.defaultViewModelProviderFactory
            }
            1 -> {
                return activity.viewModelStore
            }
            2 -> {
                return activity.defaultViewModelCreationExtras
            }
            else -> {
                return activity.defaultViewModelCreationExtras
            }
        }


    }
}
