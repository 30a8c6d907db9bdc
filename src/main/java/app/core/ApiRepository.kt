/*
 * Wraps the app's calls to its remote API: the main config fetch, traffic heartbeats, promo and
 * rewarded-ad bandwidth claims, and invites. Every call goes through
 * apiServiceDispatcher.currentApiService, so the dispatcher decides which server or URL is hit.
 * Only fetchMainConfig reports to analytics. It reports once before the request and once on
 * failure, picking the event by whether the dispatcher has a current server, a preset URL or
 * neither. It can also ask the dispatcher to repair the connection and then call itself again. The
 * other methods return the response data only on success and null on any throwable.
 */
package app.core

import android.content.Context
import android.os.Bundle
import app.ads.RewardAdSource
import app.network.DeviceInfo
import app.proxy2.ProxyRepository
import app.strings.ObfuscatedStrings as StringCipher
import app.belnovia.AppMetaData
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.TrafficInfo
import com.galvino.core.share.data.dto.remote.BaseResponse
import com.galvino.core.share.data.dto.remote.EarnBandwidthResponse
import com.galvino.core.share.data.dto.remote.HeartbeatRequest
import com.galvino.core.share.data.dto.remote.HeartbeatResponse
import com.galvino.core.share.data.dto.remote.InviteResponse
import com.galvino.core.share.data.dto.remote.MainConfig
import com.galvino.core.share.data.dto.remote.RewardPromoRequest
import com.galvino.core.share.data.dto.remote.RewardedAdEarnBandwidthRequest
import com.galvino.core.share.data.dto.remote.TrafficRequest
import com.galvino.core.share.data.store.AdStore
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.PremiumStore
import java.io.IOException
import java.net.UnknownHostException
import java.util.TimeZone

/**
 * Holds no state of its own: the stores supply the tokens, advertising id and purchase tokens sent
 * with the config request, and DeviceInfo supplies the locale tags.
 */
class ApiRepository(
    private val app: Context,
    private val apiServiceDispatcher: ProxyRepository,
    private val configStore: ConfigStore,
    private val appMetaData: AppMetaData,
    private val adStore: AdStore,
    private val premiumStore: PremiumStore,
    private val systemHelper: DeviceInfo,
) {
    /**
     * Returns the server response, or null when the request throws and either the error is not an
     * IOException or the dispatcher could not repair the connection. A returned response is not
     * checked with isSuccess here, so callers must check it themselves.
     */
    suspend fun fetchMainConfig(): BaseResponse<MainConfig>? {
        // The same keys value is passed to every StringCipher.decrypt call below, which yields the
        // analytics event names and bundle keys.
        val keys = StringCipher.keys
        val currentServer = apiServiceDispatcher.currentServer
        val presetUrl = apiServiceDispatcher.getPresetUrl()
        val customDnsServer = apiServiceDispatcher.getCustomDnsServer()
        val analyticsHelper = apiServiceDispatcher.analyticsHelper

        // Report fetching start
        if (currentServer != null) {
            // The branches go current server first, then preset URL, then neither, and the catch
            // block checks in the same order; customDnsServer is added in each branch only when it
            // is set.
            val rid = currentServer.remoteId
            val event = StringCipher.decrypt(-1015293511426918654L, keys)

            analyticsHelper.sendBundle(
                Bundle().apply {
                    putInt(StringCipher.decrypt(-1015293674635675902L, keys), rid)
                    if (customDnsServer != null) {
                        putString(StringCipher.decrypt(-1015293717585348862L, keys), customDnsServer)
                    }
                }, event
            )
        } else if (presetUrl != null) {
            StringCipher.decrypt(-1015294275931097342L, keys)
            val event = StringCipher.decrypt(-1015294327470704894L, keys)
            analyticsHelper.sendBundle(
                Bundle().apply {
                    putString(StringCipher.decrypt(-1015294486384494846L, keys), presetUrl)
                    if (customDnsServer != null) {
                        putString(StringCipher.decrypt(-1015294503564364030L, keys), customDnsServer)
                    }
                }, event
            )
        } else {
            val event = StringCipher.decrypt(-1015293056160385278L, keys)
            analyticsHelper.sendBundle(
                Bundle().apply {
                    if (customDnsServer != null) {
                        putString(StringCipher.decrypt(-1015293159239600382L, keys), customDnsServer)
                    }
                }, event
            )
        }

        return try {
            // The purchase tokens are null when no verified subscription is stored; locale tags
            // are joined with commas, so [en-US, fr-FR] is sent as "en-US,fr-FR".
            val response = apiServiceDispatcher.currentApiService.getMainConfig(
                fcsToken = configStore.fcsToken,
                packageName = app.packageName,
                advertId = adStore.adId,
                ggParams = premiumStore.goldVipGoogleVerifiedSubscription?.purchaseToken,
                silverParams = premiumStore.silverVipGoogleVerifiedSubscription?.purchaseToken,
                enable = 1,
                ianaTimezone = TimeZone.getDefault().id,
                torang = systemHelper.getLocaleTags().joinToString(",")
            )
            // Marks the server config as coming from the server before the caller sees it; nothing
            // is marked when data or serverConfig is null.
            response.data?.serverConfig?.source = ConfigSource.Server
            // Only reached when getMainConfig did not throw.
            apiServiceDispatcher.reportServerState()
            response
        } catch (e: Throwable) {
            // Report fetching error, reading the dispatcher's current state again
            val failedServer = apiServiceDispatcher.currentServer
            // The server, preset URL and custom DNS are read again, so they may differ from the
            // values read before the request, and the failure event can land in a different branch
            // than the start event; e.message may be null.
            if (failedServer != null) {
                val rid = failedServer.remoteId
                val customDns = apiServiceDispatcher.getCustomDnsServer()
                StringCipher.decrypt(-1015294001053190398L, keys)
                val event = StringCipher.decrypt(-1015294009643124990L, keys)

                apiServiceDispatcher.analyticsHelper.sendBundle(
                    Bundle().apply {
                        putInt(StringCipher.decrypt(-1015294168556914942L, keys), rid)
                        putString(StringCipher.decrypt(-1015294211506587902L, keys), e.message)
                        if (customDns != null) {
                            putString(StringCipher.decrypt(-1015294241571358974L, keys), customDns)
                        }
                    }, event
                )
            } else {
                val failedPresetUrl = apiServiceDispatcher.getPresetUrl()
                if (failedPresetUrl != null) {
                    val customDns = apiServiceDispatcher.getCustomDnsServer()
                    StringCipher.decrypt(-1015294808507042046L, keys)
                    StringCipher.decrypt(-1015294860046649598L, keys)
                    val event = StringCipher.decrypt(-1015294868636584190L, keys)
                    apiServiceDispatcher.analyticsHelper.sendBundle(
                        Bundle().apply {
                            putString(StringCipher.decrypt(-1015295023255406846L, keys), failedPresetUrl)
                            putString(StringCipher.decrypt(-1015295040435276030L, keys), e.message)
                            if (customDns != null) {
                                putString(StringCipher.decrypt(-1015295070500047102L, keys), customDns)
                            }
                        }, event
                    )
                } else {
                    val customDns = apiServiceDispatcher.getCustomDnsServer()
                    StringCipher.decrypt(-1015293339628226814L, keys)
                    val event = StringCipher.decrypt(-1015293348218161406L, keys)
                    apiServiceDispatcher.analyticsHelper.sendBundle(
                        Bundle().apply {
                            putString(StringCipher.decrypt(-1015293447002409214L, keys), e.message)
                            if (customDns != null) {
                                putString(StringCipher.decrypt(-1015293477067180286L, keys), customDns)
                            }
                        }, event
                    )
                }
            }

            // Any non-IO failure, such as a parsing error, ends the fetch with null and no retry.
            if (e !is IOException) {
                return null
            }
            // A failed host lookup asks the dispatcher to switch to custom DNS, and any other
            // IOException asks it to refresh its services. When either returns true, the whole
            // fetch runs again, including its own start report.
            if (e is UnknownHostException) {
                val fixed = apiServiceDispatcher.tryCustomDns()
                if (fixed) {
                    return fetchMainConfig()
                }
            } else {
                val fixed = apiServiceDispatcher.refreshServices()
                if (fixed) {
                    return fetchMainConfig()
                }
            }
            // Reached when the dispatcher reports that it could not fix the connection.
            null
        }
    }

    /**
     * Sends the current traffic window plus the pending history in one heartbeat. Each value is
     * divided by 1000, turning bytes into kilobytes and milliseconds into seconds, so an
     * endTimestampInMillis of 5000 is sent as 5. An unsuccessful response and a thrown error both
     * give null, so callers cannot tell them apart.
     */
    suspend fun sendTraffic(currentTraffic: TrafficInfo, trafficHistory: List<TrafficInfo>): HeartbeatResponse? {
        return try {
            val response = apiServiceDispatcher.currentApiService.heartbeat(
                HeartbeatRequest(
                    trafficInfo = TrafficRequest(
                        uploadKilobytes = currentTraffic.uploadByte / 1000,
                        downloadKilobytes = currentTraffic.downloadByte / 1000,
                        startTimestampInSeconds = currentTraffic.startTimestampInMillis / 1000,
                        endTimestampInSeconds = currentTraffic.endTimestampInMillis / 1000
                    ),
                    pendingTrafficList = trafficHistory.map {
                        // Each history entry is converted the same way as the current window; an
                        // empty history sends an empty list.
                        TrafficRequest(
                            uploadKilobytes = it.uploadByte / 1000,
                            downloadKilobytes = it.downloadByte / 1000,
                            startTimestampInSeconds = it.startTimestampInMillis / 1000,
                            endTimestampInSeconds = it.endTimestampInMillis / 1000
                        )
                    }
                )
            )
            if (response.isSuccess()) response.data else null
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Returns the bandwidth reward data only when the server accepts the code; a rejected code and
     * a network error both give null.
     */
    suspend fun claimRewardPromo(code: String): EarnBandwidthResponse? {
        return try {
            val response = apiServiceDispatcher.currentApiService
                .rewardPromo(
                    request = RewardPromoRequest(
                        promoCode = code
                    )
                )
            if (response.isSuccess()) response.data else null
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * adType is the ordinal of source, so reordering the RewardAdSource entries changes the number
     * sent. trafficDownload is sent as durationMillis and unregister as isClick.
     */
    suspend fun earnRewardedAd(
        source: RewardAdSource,
        sourceData: String,
        sourceExtra: String,
        trafficDownload: Long?,
        unregister: Boolean,
    ): EarnBandwidthResponse? {
        return try {
            val response = apiServiceDispatcher.currentApiService
                .earnRewardedAdBandwidth(
                    procedure = RewardedAdEarnBandwidthRequest(
                        adType = source.ordinal,
                        adId = sourceData,
                        adName = sourceExtra,
                        durationMillis = trafficDownload,
                        isClick = unregister
                    )
                )
            if (response.isSuccess()) response.data else null
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Follows the same pattern as the other calls: data on success, otherwise null.
     */
    suspend fun fetchInvite(): InviteResponse? {
        return try {
            val response = apiServiceDispatcher.currentApiService.getInvite()
            if (response.isSuccess()) response.data else null
        } catch (t: Throwable) {
            null
        }
    }
}
