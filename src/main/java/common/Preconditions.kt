package common

import app.util.parseServerConfig as parseServerUri
import com.galvino.core.v2ray.dto.ServerConfig

/** Java-friendly entry to the share-link parser in app/util/ServerUris.kt. */
object Preconditions {
    /** Same as `app.util.parseServerConfig`: null when [uri] is not a usable server link. */
    @JvmStatic
    fun parseServerConfig(uri: String): ServerConfig? = parseServerUri(uri)
}
