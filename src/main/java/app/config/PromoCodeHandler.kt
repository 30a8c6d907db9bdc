/*
 * Applies a promo code response to InviteViewModel. A null response counts as a network failure
 * and a rejected code reports its state code. An accepted code stores the returned bandwidth and
 * shows the earned amount as a tip.
 */
package app.config

import android.text.format.Formatter
import com.galvino.vpn.R
import androidx.lifecycle.viewModelScope
import com.galvino.core.share.data.dto.remote.EarnBandwidthResponse
import com.galvino.core.share.data.extensions.VerifyPromoStatus
import kotlinx.coroutines.launch

class PromoCodeHandler(
    private val response: EarnBandwidthResponse?,
    private val bandwidthViewModel: InviteViewModel,
) {

    fun handle() {
        val postVerifyPromoStatus = bandwidthViewModel.verifyPromoStatus
        if (response != null) {
            if (!response.isSuccessPromoCode()) {
                // A missing state code is reported as -1.
                postVerifyPromoStatus.value =
                    VerifyPromoStatus.Invalid(response.stateCode ?: -1)
            } else {
                val bandwidthInfo = response.bandwidthInfo
                if (bandwidthInfo != null) {
                    bandwidthViewModel.trafficRepository.saveBandwidthInfo(
                        bandwidthInfo
                    )
                }
                // Without an earned amount no tip is shown and the promo status is left unchanged.
                val earnedBandwidthKilobytes = response.earnedBandwidthKilobytes
                if (earnedBandwidthKilobytes != null) {
                    // Kilobytes are multiplied by 1000 to get bytes, so 500 becomes 500000 before
                    // formatting.
                    val formatted = Formatter.formatFileSize(
                        bandwidthViewModel.application, earnedBandwidthKilobytes.toLong() * 1000
                    )
                    val msg = bandwidthViewModel.application.getString(R.string.got_bonus, formatted)
                    bandwidthViewModel.tipRepository.tipFlow.tryEmit(msg)
                    // Success is set and then reset to None at once, so observers active now see
                    // Success a single time and observers attached later see None.
                    postVerifyPromoStatus.value = VerifyPromoStatus.Success
                    postVerifyPromoStatus.value = VerifyPromoStatus.None
                }
            }
        } else {
            postVerifyPromoStatus.value = VerifyPromoStatus.Error
            bandwidthViewModel.viewModelScope.launch {
                val tip = bandwidthViewModel.application.getString(R.string.network_error_tip)
                bandwidthViewModel.tipRepository.tipFlow.emit(tip)
            }
        }
    }
}
