/*
 * Parsed server group: a name plus the ids of its servers.
 */
package com.galvino.core.share.data.dto.remote

import androidx.annotation.Keep

@Keep
data class RemoteServerGroup(
   val name: String?,
   val servers: List<Int>?
)
