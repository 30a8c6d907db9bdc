package billing

/** Value of [TrafficManager.trafficHistoryLive]; nothing in the app fills it with data yet. */
class TrafficHistory
