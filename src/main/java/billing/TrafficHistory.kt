package billing

/** Value of [TrafficManager.trafficHistoryLive]: bytes counted since the app started, and since the tunnel came up. */
data class TrafficHistory(
    var totalUpload: Long = 0L,
    var sessionUpload: Long = 0L,
    var totalDownload: Long = 0L,
    var sessionDownload: Long = 0L
)
