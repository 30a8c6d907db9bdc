/*
 * Groups the list of ad entities with one action config per app event: app init, connect,
 * disconnect, real test and watching a reward ad. Every field is nullable, so any section may be
 * absent.
 */
package com.galvino.core.share.data.dto.remote

import U6.a_2
import w.c_2

data class RemoteAdConfig(
    val entityList: List<RemoteAdEntity>?,
    val onAppInitConfig: RemoteAdActionConfig?,
    val onConnectConfig: RemoteAdActionConfig?,
    val onDisconnectConfig: RemoteAdActionConfig?,
    val onRealTestConfig: RemoteAdActionConfig?,
    val onWatchRewardAdConfig: RemoteAdActionConfig?
) {
    /**
     * Builds the text in declaration order; each action config is appended through its own
     * toString, and a null config appends the text null.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append(a_2.a(-236505179266110L))
            c_2.h(this, entityList, -236621143383102L)
            append(onAppInitConfig).append(a_2.a(-236702747761726L))
            append(onConnectConfig).append(a_2.a(-236784352140350L))
            append(onDisconnectConfig).append(a_2.a(-236878841420862L))
            append(onRealTestConfig).append(a_2.a(-236964740766782L))
            append(onWatchRewardAdConfig)
            append(')')
        }.toString()
    }
}
