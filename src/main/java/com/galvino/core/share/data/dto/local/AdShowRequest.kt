/*
 * Describes showing one AdEntity, and all three flags default to false when omitted.
 */
package com.galvino.core.share.data.dto.local

import R1.AdEntity

data class AdShowRequest(
    val adEntity: AdEntity,
    val shouldRewardAfterShow: Boolean = false,
    val forbidWatchAd: Boolean = false,
    val showConfirmDialog: Boolean = false,
)
