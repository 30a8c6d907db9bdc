/*
 * A parcelable tab that pairs a title and mode with changeable lists of server groups and proxy
 * servers.
 */
package com.galvino.core.share.data.dto.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServerTab(
    val title: String,
    val proxyServerGroups: MutableList<ServerGroup>,
    val proxyServers: MutableList<ProxyServer>,
    val tabMode: TabMode
) : Parcelable
