/*
 * Parsed tab with a name, direct server ids and nested groups.
 */
package com.galvino.core.share.data.dto.remote

import androidx.annotation.Keep

@Keep
data class RemoteServerTab(
   val name: String?,
   val servers: List<Int>?,
   val serverGroups: List<RemoteServerGroup>?
)
