/*
 * Holds two banner slots, each built from this helper, an ad unit id and a label, and hides both
 * as soon as premium status turns true. Only the connected slot can be shown from outside, through
 * showConnectedAd.
 */
package app.network

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.ads.AdConsentManager
import app.banner.FragmentAppSelectorBinding
import app.core.Logger
import app.belnovia.AppMetaData
import billing.ObserverAdapter
import billing.PremiumLiveDataHolder
import kotlinx.coroutines.MainScope

class AdBannerHelper(
    val admobManager: AdConsentManager,
    val appMetaData: AppMetaData,
    val premiumRepository: PremiumLiveDataHolder,
    val logger: Logger) {


    val scope = MainScope()

    val connectedSlot = FragmentAppSelectorBinding(this, "ca-app-pub-0000000000000000/0000000001", "connected")
    val autoSelectSlot = FragmentAppSelectorBinding(this, "ca-app-pub-0000000000000000/0000000002", "auto_select")

    init {
        // observeForever has no lifecycle owner, so this observer stays registered as long as the
        // helper lives; a null or false status leaves both slots as they are.
        premiumRepository.premiumStatus.observeForever(ObserverAdapter(9) { if (it == true) { connectedSlot.hide(); autoSelectSlot.hide() } })

    }

    fun showConnectedAd(activity: FragmentActivity, lifecycleOwner: LifecycleOwner, connectedAdContainer: ViewGroup) {
        connectedSlot.show(activity, lifecycleOwner, connectedAdContainer)
    }
}
