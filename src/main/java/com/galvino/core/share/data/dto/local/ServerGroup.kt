/*
 * A parcelable, titled group of proxy servers with an expanded flag that can change and is true by
 * default.
 */
package com.galvino.core.share.data.dto.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServerGroup(
    val title: String,
    val iconUrl: String,
    val proxyServers: List<ProxyServer>,
    var isExpanded: Boolean = DEFAULT_EXPAND_STATUS,
) : Parcelable {

    /**
     * The hash includes isExpanded, so toggling it changes the hash of a group already held in a
     * hashed collection.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + proxyServers.hashCode()
        result = 31 * result + isExpanded.hashCode()
        return result
    }
}
