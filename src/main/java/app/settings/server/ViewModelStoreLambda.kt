/*
 * Zero-argument function object over a lazily resolved ViewModelStoreOwner, resolved only when
 * invoked. Kinds 0 and 2 return its ViewModelStore. Any other kind returns its default
 * CreationExtras, or CreationExtras.Empty when the owner provides no defaults.
 */
package app.settings.server

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda(
    private val owner: Lazy<ViewModelStoreOwner>,
    private val kind: Int,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0, 2 -> {
            owner.value.viewModelStore
        }

        else -> {
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
