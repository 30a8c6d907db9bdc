/*
 * Returns, by mode, the host activity's ViewModelStore (0), default creation extras (1) or default
 * factory (any other), looking up the activity on each call.
 */
package app.main

import kotlin.jvm.internal.Lambda

class ActivityProvider(fragment: VerifyPromoFragment, mode: Int) : Lambda<Any?>(0), Function0<Any?> {

    val fragment = fragment
    val mode = mode
    override fun invoke(): Any = when (mode) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
