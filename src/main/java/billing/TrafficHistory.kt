package billing

/** Value of [TrafficManager.trafficHistoryLive]; nothing in the app fills it with data yet. */
class TrafficHistory(
    val totalUpload: Long = 0L,
    val sessionUpload: Long = 0L,
    val totalDownload: Long = 0L,
    val sessionDownload: Long = 0L
)
