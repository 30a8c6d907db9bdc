/*
 * Gives the region picker's names to SelectionViewModel's region LiveData and to the sets they
 * currently hold.
 */
package app.settings.server

import androidx.lifecycle.MutableLiveData
import app.config.SelectionViewModel
import app.server.select.SelectedApp
import app.server.select.UnselectedApp

// The region picker's names for SelectionViewModel members. The LiveData hold the view model's
// own mutable sets, not copies, so the pickers edit those sets in place.

val SelectionViewModel.selectedLiveData: MutableLiveData<Set<SelectedApp>> get() = selectedRegions

val SelectionViewModel.unselectedLiveData: MutableLiveData<Set<UnselectedApp>> get() = availableRegions

/**
 * An unchecked cast of the current value: it throws if the value is null or not a MutableSet.
 * Editing the returned set notifies no observer until the LiveData is set again.
 */
val SelectionViewModel.selectedApps: MutableSet<SelectedApp> get() = selectedRegions.value as MutableSet<SelectedApp>

val SelectionViewModel.unselectedApps: MutableSet<UnselectedApp> get() = availableRegions.value as MutableSet<UnselectedApp>

/** Saves the preferred regions after each change. */
fun SelectionViewModel.refresh() = saveUserPreferRegions()
