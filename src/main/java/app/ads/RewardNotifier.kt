/*
 * Asks trafficRepository.earnBandwidth for the granted amount, emits a tip message on tipFlow,
 * then sends one analytics bundle whose single parameter is adName. A positive grant gives a tip
 * showing the size and an event chosen by the ad source; a null or zero grant gives the no-traffic
 * tip and its own event. Event names and keys come from StringDecoder.decode with the shared
 * table.
 */
package app.ads

import android.os.Bundle
import android.text.format.Formatter
import com.galvino.vpn.R
import app.strings.ObfuscatedStrings as StringDecoder

/**
 * Grants the traffic reward for a watched ad, shows the resulting tip and reports the analytics event.
 */
class RewardNotifier(
    val manager: AdManager,
    val adType: RewardAdSource,
    val adId: String,
    val adName: String,
    val durationMs: Long?,
    val isClicked: Boolean,
) {
    suspend fun notifyReward() {
        val keys = StringDecoder.table
        val analytics = manager.analyticsHelper
        val earned = manager.trafficRepository.earnBandwidth(adType, adId, adName, durationMs, isClicked)
        if (earned != null && earned > 0L) {
            // The amount is multiplied by 1000 before formatting, so earned 500 becomes 500000
            // bytes shown as a readable size.
            val size = Formatter.formatFileSize(manager.context, earned * 1000)
            manager.tipRepository.tipFlow.emit(manager.context.getString(R.string.reward_ad_success_traffic, size))
            // Ordinals 0, 1 and 2 each send their own event; any other ordinal sends no event,
            // though the tip was already emitted.
            when (adType.ordinal) {
            0 -> {
                val eventName = StringDecoder.decode(-1015305640414562558L, keys)
                analytics.sendBundle(Bundle().apply { putString(StringDecoder.decode(-1015305752083712254L, keys), adName) }, eventName)
            }
            1 -> {
                val eventName = StringDecoder.decode(-1015306585307367678L, keys)
                analytics.sendBundle(Bundle().apply { putString(StringDecoder.decode(-1015306705566451966L, keys), adName) }, eventName)
            }
            2 -> {
                val eventName = StringDecoder.decode(-1015307689113962750L, keys)
                analytics.sendBundle(Bundle().apply { putString(StringDecoder.decode(-1015307839437818110L, keys), adName) }, eventName)
            }
            }
        } else {
            // Reached when earnBandwidth returns null or a value of zero or less.
            manager.tipRepository.tipFlow.emit(manager.context.getString(R.string.reward_ad_success_no_traffic_reward))
            val eventName = StringDecoder.decode(-1015307890977425662L, keys)
            analytics.sendBundle(Bundle().apply { putString(StringDecoder.decode(-1015307959696902398L, keys), adName) }, eventName)
        }
    }
}
