package app.proxy2

import com.galvino.core.share.data.dto.remote.BaseResponse
import com.galvino.core.share.data.dto.remote.EarnBandwidthResponse
import com.galvino.core.share.data.dto.remote.HeartbeatRequest
import com.galvino.core.share.data.dto.remote.HeartbeatResponse
import com.galvino.core.share.data.dto.remote.InviteResponse
import com.galvino.core.share.data.dto.remote.MainConfig
import com.galvino.core.share.data.dto.remote.RewardPromoRequest
import com.galvino.core.share.data.dto.remote.RewardedAdEarnBandwidthRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's backend API; paths are relative to the base URL the service is built with. */
interface ApiClient {

    /** Config, server list and user state; a null subscription token leaves its query out. */
    @GET("api/main/config")
    suspend fun getMainConfig(
        @Query("fcsToken") fcsToken: String,
        @Query("packageName") packageName: String,
        @Query("advertId") advertId: String,
        @Query("ggParams") ggParams: String?,
        @Query("silverParams") silverParams: String?,
        @Query("enable") enable: Int,
        @Query("ianaTimezone") ianaTimezone: String,
        @Query("torang") torang: String,
    ): BaseResponse<MainConfig>

    /** Reports traffic, the current period plus any still pending. */
    @POST("api/heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequest): BaseResponse<HeartbeatResponse>

    /** Redeems a promo or invite code for bandwidth. */
    @POST("api/reward/promo")
    suspend fun rewardPromo(@Body request: RewardPromoRequest): BaseResponse<EarnBandwidthResponse>

    /** Claims the bandwidth for a watched rewarded ad. */
    @POST("api/reward/ad")
    suspend fun earnRewardedAdBandwidth(
        @Body procedure: RewardedAdEarnBandwidthRequest,
    ): BaseResponse<EarnBandwidthResponse>

    /** The caller's own invite code and how many have used it. */
    @GET("api/invite")
    suspend fun getInvite(): BaseResponse<InviteResponse>
}

/** The name the proxy code gives the same service. */
typealias ProxyApiService = ApiClient
