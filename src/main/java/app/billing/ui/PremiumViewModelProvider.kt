/*
 * Returns the premium activity's default view-model factory for kind 0, its store for kind 1, and
 * its creation extras otherwise.
 */
package app.billing.ui

import com.galvino.core.share.ui.activity.PremiumActivity

class PremiumViewModelProvider(private val activity: PremiumActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
