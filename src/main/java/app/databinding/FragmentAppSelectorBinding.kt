/*
 * Inflates the watch-ad dialog and finds its views once, wrapping the two included blocks in
 * bindings of their own.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvino.vpn.R
import bindings.ContentBinding
import bindings.FragmentAppSelectorBinding as WatchAdBinding

/** Binding of dialog_watch_ad: back, title, bandwidth block, watch-ad block, remove-ads and manual buttons. */
class FragmentAppSelectorBinding(
    val root: View,
    val backHandler: View,
    val viewTitle: TextView,
    val layoutBandwidthInfo: ContentBinding,
    val layoutWatchAd: WatchAdBinding,
    val removeAds: View,
    val manual: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentAppSelectorBinding {
            // When attach is true and parent is non-null, LayoutInflater returns the parent, so
            // root becomes the parent and the lookups below search its whole tree.
            val view = inflater.inflate(R.layout.dialog_watch_ad, parent, attach)
            // Each !! turns a missing id into a NullPointerException at inflate time, before the
            // dialog is shown.
            return FragmentAppSelectorBinding(
                view,
                view.findViewById<View>(R.id.back_handler)!!,
                view.findViewById<TextView>(R.id.view_title)!!,
                ContentBinding.bind(view.findViewById<View>(R.id.layout_bandwidth_info)!!),
                WatchAdBinding.bind(view.findViewById<View>(R.id.layout_watch_ad)!!),
                view.findViewById<View>(R.id.remove_ads)!!,
                view.findViewById<View>(R.id.manual)!!
            )
        }
    }
}
