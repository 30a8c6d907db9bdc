/*
 * Holds one banner slot and its loaded banner and container. Show only starts the load, and hide
 * detaches whatever adView and container hold at the time it runs.
 */
package app.banner

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.network.AdBannerHelper
import app.network.loadBannerAd
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.launch

/**
 * One banner slot of [helper] (not a view binding, despite the name its callers give it): a fixed
 * ad unit and a name, and once loaded the banner view and the container it was put in.
 */
class FragmentAppSelectorBinding(
    val helper: AdBannerHelper,
    val adUnit: String,
    val tag: String,
) {
    var adView: AdView? = null
    var container: ViewGroup? = null

    /** Loads a banner into [container] on the helper's scope, once ads may be requested. */
    fun show(activity: FragmentActivity, lifecycleOwner: LifecycleOwner, container: ViewGroup) {
        // Show returns before the banner is loaded, because the load runs as a coroutine on the
        // helper's scope.
        helper.scope.launch {
            helper.loadBannerAd(this@FragmentAppSelectorBinding, activity, container, lifecycleOwner)
        }
    }

    /** Takes the banner out of its container, so the slot is empty again. */
    fun hide() {
        // Nothing is removed from the view tree when either field is null; both are cleared
        // anyway, so a second hide does nothing.
        adView?.let { container?.removeView(it) }
        adView = null
        container = null
    }
}
