/*
 * Routes taps in WatchAdFragment by the action number set at construction, running each branch
 * with the fragment as receiver so it reaches the fragment's ad manager, analytics helper and UI
 * repository.
 */
package app.settings.server

import android.os.Bundle
import android.view.View
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import app.strings.ObfuscatedStrings as StringDecoder

class ButtonClickListener(
    private val owner: WatchAdFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(owner) {
            when (action) {
                0 -> {
                    dismiss()
                }
                1 -> {
                    // Action 1 starts loading ads, then sends an analytics event whose bundle
                    // carries the current load status as a string.
                    adManager.loadAllAds(requireActivity())
                    // The status is read right after loadAllAds is called, so it records the state
                    // at that moment.
                    val adStatus = adManager.loadStatus.value.toString()
                    StringDecoder.decode(-1015307981171738878L, StringDecoder.table)
                    val eventName = StringDecoder.decode(-1015308011236509950L, StringDecoder.table)
                    val bundle = Bundle()
                    bundle.putString(StringDecoder.decode(-1015308122905659646L, StringDecoder.table), adStatus)
                    analyticsHelper.sendBundle(bundle, eventName)
                }
                2 -> {
                    GoogleSubscriptionActivity.start(requireActivity())
                    dismiss()
                }
                else -> {
                    // Any action outside 0 to 2 lands here, including the 3 that WatchAdFragment
                    // gives the manual button, and posts pending action 2 before closing.
                    uiRepository.pendingAction.postValue(2)
                    dismiss()
                }
            }
        }
    }
}
