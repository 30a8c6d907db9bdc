/*
 * Claims a promo code and, when the claim succeeds and earns bandwidth, stores the new bandwidth
 * info and emits a readable tip message.
 */
package app.ads

import android.text.format.Formatter
import com.galvino.vpn.R

internal class EarnBandwidthNotifier(
    val deps: AppServices,
    val promoCode: String
) {
    suspend fun run() {
        val result = deps.client.claimRewardPromo(promoCode)
        // A null result or a failed claim returns without saving anything or emitting a tip.
        if (result?.isSuccessPromoCode() != true) return

        val bandwidthInfo = result.bandwidthInfo ?: return
        val earnedKB = result.earnedBandwidthKilobytes ?: return
        if (earnedKB <= 0) return

        deps.trafficRepository.saveBandwidthInfo(bandwidthInfo)
        // Multiplies by 1000 to get bytes, so 1500 KB becomes 1,500,000 bytes before it is
        // formatted for display.
        val readable = Formatter.formatFileSize(deps.context, earnedKB * 1000)
        deps.tipRepository.tipFlow.emit(deps.context.getString(R.string.you_just_earn, readable))
    }
}
