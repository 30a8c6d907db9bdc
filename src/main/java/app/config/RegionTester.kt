/*
 * Claims the reward promo for the given region and returns the repository's nullable response
 * unchanged.
 */
package app.config

import com.galvino.core.share.data.dto.remote.EarnBandwidthResponse

class RegionTester(
    private val bandwidthViewModel: InviteViewModel,
    private val region: String,
) {
    suspend fun test(): EarnBandwidthResponse? {
        return bandwidthViewModel.apiRepository.claimRewardPromo(region)
    }
}
