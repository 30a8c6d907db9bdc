/*
 * Feeds observed values into WatchAdFragment's views. Kind 0 casts the value to BandwidthInfo and
 * binds the bandwidth layout; other kinds bind the ad load status to the watch-ad layout. A null
 * value or a cleared binding throws NullPointerException.
 */
package app.settings.server

import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.extensions.AdLoadStatus
import app.ui.helpers.StatusViewBinder

class StatusObserver(
    private val owner: WatchAdFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(status: Any?) {
        when (kind) {
            0 -> {
                val info = status as BandwidthInfo?
                StatusViewBinder.bindBandwidth(owner.binding!!.layoutBandwidthInfo, info!!)
            }
            else -> {
                val adLoadStatus = status as AdLoadStatus?
                StatusViewBinder.bindAdLoadStatus(owner.binding!!.layoutWatchAd, adLoadStatus!!)
            }
        }
    }
}
