package app.belnovia

import java.io.Serializable

/** Traffic the tunnel carried since the previous event. */
data class VpnEvent(val uploadBytes: Long, val downloadBytes: Long) : Serializable
