/*
 * Holds five separate AdActionConfig values, one for each trigger, such as app init, connect or
 * disconnect.
 */
package com.galvino.core.share.data.dto.local

data class AdConfig(
    val appInitActionConfig: AdActionConfig,
    val connectActionConfig: AdActionConfig,
    val disconnectActionConfig: AdActionConfig,
    val realTestActionConfig: AdActionConfig,
    val watchRewardAdActionConfig: AdActionConfig,
)
