/*
 * For each settings event, once the view is resumed, asks VpnService.prepare whether VPN consent
 * is still needed. A null intent means consent is already granted, so the loading dialog opens.
 * Otherwise the consent intent goes to notificationPermissionLauncher.
 */
package app.main

import android.net.VpnService
import androidx.lifecycle.withResumed
import app.settings.server.LoadingFragment

internal class VpnPermissionCollector(private val homeFragment: MainFragment) {

    suspend operator fun invoke() {
        for (event in homeFragment.settingsRepository.events) {
            homeFragment.viewLifecycleOwner.withResumed {
                val intent = VpnService.prepare(homeFragment.requireContext())
                if (intent == null) {
                    // Skipped once state is saved, because committing a dialog transaction then
                    // throws IllegalStateException.
                    homeFragment.childFragmentManager.takeIf {
                        !it.isStateSaved
                    }?.let {
                        LoadingFragment().show(it, "FastServerDialogFragment")
                    }
                } else {
                    homeFragment.notificationPermissionLauncher.launch(intent)
                }
            }
        }
    }
}
