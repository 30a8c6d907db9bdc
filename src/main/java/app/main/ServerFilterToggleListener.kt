/*
 * Reacts to ServerSortSheet's two server filter switches: arrayIndex 0 drives the premium-only
 * filter and any other index drives the available-only filter. Each toggle logs one of two
 * analytics events depending on the new checked state. It then writes the flag to the ConfigStore
 * property and to the matching LiveData on serverOpsRepository.
 */
package app.main

import android.widget.CompoundButton
import app.network.AnalyticsReporter
import app.strings.ObfuscatedStrings

class ServerFilterToggleListener(
    private val owner: ServerSortSheet,
    private val arrayIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (arrayIndex) {
            0 -> {
                val obfuscatedStrings = ObfuscatedStrings
                val table = ObfuscatedStrings.secondaryTable
                if (isChecked) {
                    AnalyticsReporter.logEvent(
                        owner.analyticsHelper,
                        obfuscatedStrings.decode(-1015309905317087486L, table)
                    )
                } else {
                    AnalyticsReporter.logEvent(
                        owner.analyticsHelper,
                        obfuscatedStrings.decode(-1015310059935910142L, table)
                    )
                }
                val proxySettings = owner.serverOpsRepository
                // The store is written before the LiveData, so an observer that reads configStore
                // when notified already sees the new value.
                proxySettings.configStore.isShowOnlyPremiumServer = isChecked
                proxySettings.showOnlyPremiumServer.setValue(isChecked)
            }
            else -> {
                val obfuscatedStrings2 = ObfuscatedStrings
                val table2 = ObfuscatedStrings.secondaryTable
                if (isChecked) {
                    AnalyticsReporter.logEvent(
                        owner.analyticsHelper,
                        obfuscatedStrings2.decode(-1015309574604605694L, table2)
                    )
                } else {
                    AnalyticsReporter.logEvent(
                        owner.analyticsHelper,
                        obfuscatedStrings2.decode(-1015309737813362942L, table2)
                    )
                }
                val proxySettings = owner.serverOpsRepository
                // Same order as the premium branch: the store first, then the LiveData.
                proxySettings.configStore.isShowOnlyAvailableServer = isChecked
                proxySettings.showOnlyAvailableServer.setValue(isChecked)
            }
        }
    }
}
