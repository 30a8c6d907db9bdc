/*
 * Tracks VPN traffic and bandwidth: a VpnTrafficListener is added to vpnCore at construction, and
 * accumulate adds each VpnEvent both to counters guarded by mutex and to the home page history.
 * Once the counters pass 10 MB or 10 minutes they are reset and handed to reportTraffic. Under
 * heartbeatMutex, reportTraffic sends them with any stored pending records and then either clears
 * that backlog or adds to it. Bandwidth replies are posted to bandwidthInfoLive and written to the
 * MMKV store, which the constructor reads back. Lifecycle events choose how often NotificationLoop
 * refreshes the notification.
 */
package billing

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.core.ApiRepository
import app.network.ExecutorPools
import app.belnovia.ConnectManager
import app.belnovia.VpnEvent
import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.dto.local.TrafficInfo
import com.galvino.core.share.data.dto.remote.RemoteBandwidthInfo
import com.galvino.core.share.data.dto.remote.HeartbeatKt
import com.galvino.core.share.data.store.ConfigStore
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.ads.RewardAdSource

class TrafficManager(
    internal val  vpnCore: ConnectManager,
    configStore: ConfigStore,
    private val   api: ApiRepository
) : LifecycleEventObserver {

    /**
     * Named MMKV store holding the bandwidth_info JSON and the pending_traffic_list set.
     */
    private val store = MMKV.mmkvWithID("traffic", MMKV.SINGLE_PROCESS_MODE)

    internal val scope = CoroutineScope(ExecutorPools.serialDispatcher)

    /**
     * Running totals since startTimestamp; every read and write here, in NotificationLoop and in
     * TrafficSnapshotJob happens under mutex.
     */
    internal var uploadBytes: Long = 0
    internal var downloadBytes: Long = 0
    internal var startTimestamp: Long = 0

    private val gson = Gson()

    internal val mutex = Mutex()
    /**
     * Keeps a reward claim and a traffic report from running at once, and keeps two reports from
     * both loading and rewriting pending_traffic_list.
     */
    private val heartbeatMutex = Mutex()

    internal var foreground = true
    internal var flushOnForeground = false

    val bandwidthInfoLive =
        MutableLiveData<BandwidthInfo>(
            store.getString("bandwidth_info", null)?.let {
                // The !! makes construction throw if the stored JSON parses to null; with no
                // stored value the defaults below are used.
                gson.fromJson(it, BandwidthInfo::class.java)!!
            } ?: BandwidthInfo(
                500000L,
                1000000L,
                0L,
                false,
                0
            )
        )

    val trafficHistoryLive =
        MutableLiveData<TrafficHistory>(TrafficHistory())

    /**
     * Mutable totals owned by countHistory; observers get only copies, so later additions never
     * change a value already posted.
     */
    private val pendingHistory = TrafficHistory()

    /**
     * The running NotificationLoop, if any; setNotifying replaces it on each call.
     */
    internal var flushJob: Job? = null


    init {
        val listener = VpnTrafficListener(this)
        vpnCore.listeners.add(listener)
    }

    /**
     * Adds one event under mutex and snapshots the new totals; durationSinceFlush is measured from
     * startTimestamp as it stood before this event. Example: totals of 9,000,000 bytes plus an
     * event of 1,500,000 give 10,500,000, which passes the limit, so the counters are reset and
     * the snapshot is reported. While startTimestamp is still 0, the duration exceeds 10 minutes,
     * so the first event is reported at once.
     */
    suspend fun accumulate(evt: VpnEvent) {
        val now = System.currentTimeMillis()
        val durationSinceFlush: Long
        val snapshot = mutex.withLock {
            durationSinceFlush = now - startTimestamp
            uploadBytes += evt.uploadBytes
            downloadBytes += evt.downloadBytes
            TrafficInfo(uploadBytes, downloadBytes, startTimestamp, now)
        }
        countHistory(evt.uploadBytes, evt.downloadBytes)

        // Report once more than 10 MB or 10 minutes have been accumulated
        if (snapshot.uploadByte + snapshot.downloadByte > 10_000_000 || durationSinceFlush > 10 * 60 * 1_000) {
            // Restarts the window at now; reportTraffic runs after this lock is released, so the
            // network call never holds mutex.
            mutex.withLock {
                uploadBytes = 0
                downloadBytes = 0
                startTimestamp = now
            }

            reportTraffic(snapshot)
        }
    }

    /**
     * Adds to the figures the home page shows and posts a copy; a new session starts from 0. Runs on
     * [scope] only, as [accumulate] does.
     */
    internal fun countHistory(up: Long, down: Long, newSession: Boolean = false) = pendingHistory.run {
        if (newSession) {
            sessionUpload = 0L
            sessionDownload = 0L
        }
        totalUpload += up
        sessionUpload += up
        totalDownload += down
        sessionDownload += down
        trafficHistoryLive.postValue(copy())
    }

    /**
     * Claims a rewarded-ad reward under heartbeatMutex and saves the reply's bandwidth info when
     * present. Returns null when the API returns null; otherwise returns the reply's
     * earnedBandwidthKilobytes.
     */
    suspend fun earnBandwidth(
        adNetwork: RewardAdSource,
        adUnitId: String,
        transactionId: String,
        trafficTime: Long?,
        firstLevelStatsIncluded: Boolean
    ): Long? {
        return heartbeatMutex.withLock {
            api.earnRewardedAd(
                adNetwork,
                adUnitId,
                transactionId,
                trafficTime,
                firstLevelStatsIncluded
            )?.let { resp ->
                resp.bandwidthInfo?.let { saveBandwidthInfo(it) }
                resp.earnedBandwidthKilobytes
            }
        }
    }

    /**
     * Parses each stored JSON string and drops any for which TrafficInfo.fromJson returns null. An
     * absent key gives an empty list; the rest come back sorted by end time, oldest first.
     */
    fun loadPendingTraffic(): List<TrafficInfo> {
        val traffics = mutableListOf<TrafficInfo>()
        traffics += store.getStringSet("pending_traffic_list", setOf())
            ?.mapNotNull { TrafficInfo.fromJson(it) }.orEmpty()
        return traffics.sortedBy { it.endTimestampInMillis }
    }

    fun saveBandwidthInfo(bandwidthInfo: RemoteBandwidthInfo) {
        // A null conversion leaves both the live value and the stored JSON unchanged.
        val info = HeartbeatKt.convertToBandwidthInfo(bandwidthInfo) ?: return
        bandwidthInfoLive.postValue(info)
        val json = gson.toJson(info)
        store.putString("bandwidth_info", json)
    }

    /**
     * Sorts by end time and, above 10 entries, folds the two oldest into one record spanning the
     * first's start to the second's end, so 11 entries become 10. Only one pair is merged per
     * call, so 12 entries leave 11.
     */
    fun savePendingTraffic(traffics: List<TrafficInfo>) {
        var toSave = traffics.sortedBy { it.endTimestampInMillis }
        // Cap the stored list by merging its two oldest entries
        if (toSave.size > 10) {
            val (first, second) = toSave
            // The merged record goes last, but the order is not kept: the list is stored as a set
            // and loadPendingTraffic sorts it again.
            toSave = toSave.subList(2, toSave.size) + listOf(
                TrafficInfo(
                    first.uploadByte + second.uploadByte,
                    first.downloadByte + second.downloadByte,
                    first.startTimestampInMillis,
                    second.endTimestampInMillis
                )
            )
        }
        // Stored as a set of JSON strings, so records with identical JSON collapse into one entry.
        store.putStringSet(
            "pending_traffic_list",
            toSave.map { it.toJson() }.toSet()
        )
    }

    fun setNotifying(shouldNotify: Boolean) {
        // Cancels the previous loop first so only one loop refreshes the notification at a time.
        flushJob?.cancel()
        flushJob = null
        flushJob = scope.launch {
            NotificationLoop(
                this@TrafficManager,
                shouldNotify
            ).run(this)
        }
    }

    /**
     * Sends traffic together with the backlog. A non-null reply clears the whole backlog and saves
     * any bandwidth info; a null reply appends traffic to the backlog and stores it, merging the
     * oldest pair once it exceeds 10 entries.
     */
    suspend fun reportTraffic(traffic: TrafficInfo) {
        heartbeatMutex.withLock {
            val pending = loadPendingTraffic().toMutableList()
            val resp = api.sendTraffic(traffic, pending)
            if (resp != null) {
                store.removeValueForKey("pending_traffic_list")
                resp.bandwidthInfo?.let { saveBandwidthInfo(it) }
            } else {
                savePendingTraffic(pending.apply { add(traffic) })
            }
        }
    }

    /**
     * Only ON_START and ON_STOP act: they update foreground and, when flushOnForeground is set,
     * restart the loop at the 3-second or 30-second refresh.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                foreground = true
                if (flushOnForeground) setNotifying(true)
            }

            Lifecycle.Event.ON_STOP -> {
                foreground = false
                if (flushOnForeground) setNotifying(false)
            }

            else -> {}
        }
    }

}
