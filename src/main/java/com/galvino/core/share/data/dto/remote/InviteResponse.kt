/*
 * Holds an invite code and an invite count, either of which may be null.
 */
package com.galvino.core.share.data.dto.remote

data class InviteResponse(
    val inviteCode: String?,
    val inviteCount: Int?
)
