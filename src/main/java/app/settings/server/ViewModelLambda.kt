/*
 * Zero-argument function object that acts according to kind. Kind 1 supplies the activity's
 * ViewModelStore and any other nonzero kind its default factory, which together back
 * AppSelectorFragment's viewModel. Kind 0 resets the selection.
 */
package app.settings.server

import app.server.select.UnselectedApp
import kotlin.jvm.internal.Lambda

class ViewModelLambda(
    private val owner: AppSelectorFragment,
    private val kind: Int,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Moves every selected app back to the unselected list
        0 -> {
            val selectedViewModel = owner.viewModel
            val newUnselected = selectedViewModel.unselectedApps
            val selectedApps = selectedViewModel.selectedApps
            // Selected apps lose their numbers when converted back, and they are appended after
            // the existing unselected entries.
            val unselectedApps = selectedApps.map { selectedApp ->
                UnselectedApp(title = selectedApp.title, subtitle = selectedApp.subtitle)
            }
            newUnselected.addAll(unselectedApps)
            selectedApps.clear()
            selectedViewModel.unselectedLiveData.value = newUnselected
            selectedViewModel.selectedLiveData.value = selectedApps
            selectedViewModel.refresh()
            Unit
        }

        1 -> owner.requireActivity().viewModelStore
        else -> owner.requireActivity().defaultViewModelProviderFactory
    }
}
