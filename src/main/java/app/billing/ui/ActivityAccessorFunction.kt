/*
 * Returns one of the activity's view-model objects on each call: kind 0 the factory, 1 the store,
 * any other value the creation extras.
 */
package app.billing.ui

import app.function.Function0
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import kotlin.jvm.internal.Lambda

class ActivityAccessorFunction(val activity: DiagnosticsActivity, val kind: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
