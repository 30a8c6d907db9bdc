package com.galvino.core.share.data.dto.local

/** A subscription plan and the privileges it grants, as listed in the plan picker. */
data class GoogleSubscriptionWithPrivilege(
    val productId: String,
    val name: String,
    val timesUsing: Boolean,
    val speedUp: Boolean,
    val serverLine: Boolean,
    val serverRules: Boolean,
    val adRemove: Boolean,
)
