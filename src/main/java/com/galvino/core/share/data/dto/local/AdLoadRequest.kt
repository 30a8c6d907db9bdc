/*
 * Wraps a single AdEntity to be loaded and carries no other options.
 */
package com.galvino.core.share.data.dto.local

import R1.AdEntity

data class AdLoadRequest(
    val adEntity: AdEntity,
)
