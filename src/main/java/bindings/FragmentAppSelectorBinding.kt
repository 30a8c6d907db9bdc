/*
 * Two binders fill one holder from different layouts. bind requires the four watch-ad text views
 * and leaves adIcon null. bindAdSection puts the subscription state view in the first three slots,
 * the product view in tvWatchAdNoFill and an optional ad icon in adIcon.
 */
package bindings

import android.view.View
import com.galvino.vpn.R

/**
 * Views of the watch-ad block ([bind]) and of the subscription/ad section ([bindAdSection]); the
 * binders cast each view to the type its layout has.
 */
class FragmentAppSelectorBinding(
    val root: View,
    val tvWatchAdLoading: View,
    val tvWatchAdSuccess: View,
    val tvWatchAdFailed: View,
    val tvWatchAdNoFill: View,
    val adIcon: View?
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentAppSelectorBinding(
            view,
            view.findViewById<View>(R.id.tv_watch_ad_loading)!!,
            view.findViewById<View>(R.id.tv_watch_ad_success)!!,
            view.findViewById<View>(R.id.tv_watch_ad_failed)!!,
            view.findViewById<View>(R.id.tv_watch_ad_no_fill)!!,
            null
        )

        @JvmStatic
        fun bindAdSection(view: View): FragmentAppSelectorBinding {
            // Only this lookup and the product lookup throw when absent; a missing ad_icon just
            // gives a null adIcon.
            val status = view.findViewById<View>(R.id.tv_subscription_state)!!
            return FragmentAppSelectorBinding(
                view, status, status, status, view.findViewById<View>(R.id.tv_subscription_product)!!, view.findViewById<View>(R.id.ad_icon)
            )
        }
    }
}
