package app.belnovia

/** Traffic the tunnel carried since the previous event. */
data class VpnEvent(val uploadBytes: Long, val downloadBytes: Long)
