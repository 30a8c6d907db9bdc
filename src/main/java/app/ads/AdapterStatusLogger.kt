/*
 * Logs one line for each adapter once the Mobile Ads SDK reports that initialization is complete,
 * using the logger of the manager that created this listener.
 */
package app.ads

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal class AdapterStatusLogger(val controller: AdConsentManager) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        val statusByName = status.adapterStatusMap
        // For example, each line reads like "Adapter: <class>, State: READY, Desc:<text>".
        for ((adapterClass, adapterStatus) in statusByName) {
            controller.logger.log(
                "AdModule", String.format(
                    "Adapter: %s, State: %s, Desc:%s",
                    adapterClass,
                    adapterStatus.initializationState,
                    adapterStatus.description
                )
            )
        }
    }
}
