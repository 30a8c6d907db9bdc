package app.server.select

import com.galvino.core.share.data.dto.local.ProxyApp

/** One row of the per-app proxy list: an installed app and whether it goes through the proxy. */
data class AppSelectionItem(
    val app: ProxyApp,
    val isSelected: Boolean,
)
