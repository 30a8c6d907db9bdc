/*
 * Runs real-delay tests over the servers from the loaded server config. The constructor queues the
 * eligible servers and calls startNextTest ten times, so up to ten tests start together. Each call
 * takes the next server from the queue, preferring the user's preferred regions and then usable
 * servers. It puts that server into testedServers, either in a finished item's slot or at the end,
 * and publishes a copy. It then tests the delay on IO and passes the result to updateTestStatus on
 * the main thread.
 */
package app.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import billing.PremiumLiveDataHolder
import billing.ServerConfigRepository
import billing.SpeedTestManager
import app.network.AnalyticsReporter
import app.server.select.AutoSelectServerItem
import app.belnovia.ConnectManager
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.core.share.data.store.ConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import com.galvino.vpn.R
import kotlin.jvm.internal.Ref

class SpeedTestViewModel(
    private val app: Application,
    handle: SavedStateHandle,
    private val vpnCore: ConnectManager,
    val serverConfigRepository: ServerConfigRepository,
    val analyticsHelper: AnalyticsReporter,
    private val speedTestRepository: SpeedTestManager,
    configStore: ConfigStore,
    private val premiumRepository: PremiumLiveDataHolder
) : AndroidViewModel(app) {

    val serverListLiveData = MutableLiveData<ArrayList<AutoSelectServerItem>>()
    val serverListLiveDataExposed: LiveData<ArrayList<AutoSelectServerItem>> get() = serverListLiveData

    val statusLiveData = MutableLiveData<RealTestStatus>()
    val statusLiveDataExposed: LiveData<RealTestStatus> get() = statusLiveData

    val loadStatusLiveData = MutableLiveData<LoadStatus>()
    val loadStatusLiveDataExposed: LiveData<LoadStatus> get() = loadStatusLiveData

    /**
     * Items in display order; startNextTest either appends to it or overwrites the slot of the
     * item passed as preview.
     */
    val testedServers = ArrayList<AutoSelectServerItem>()
    private var toBeTestedServers: ArrayList<AutoSelectServerItem> = ArrayList()

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + this.viewModelScope.coroutineContext)

    val runningTests = AtomicInteger(0)

    /**
     * Preferred regions from the comma-separated setting, in stored order with duplicates dropped,
     * so "US,DE,US" gives US then DE.
     */
    private val pendingCountries: LinkedHashSet<String> =
        configStore.userPreferRegions.split(",").toCollection(LinkedHashSet())

    /**
     * Number of eligible servers at construction; startNextTest does not decrement it as tests
     * start.
     */
    var toBeTestedCount: Int = 0

    init {
        val serverConfig = serverConfigRepository.serverConfigLiveData.value
        if (serverConfig != null) {
            val tempList = serverConfig.serverList.mapNotNull { server ->
                if (!server.skipRealTest && (!server.isPremium || premiumRepository.premiumState.value == true)) {
                    AutoSelectServerItem(
                        server,
                        this@SpeedTestViewModel.app.getString(
                            R.string.country_city_id,
                            server.country,
                            server.city,
                            server.remoteId,
                        ),
                        server.iconUrl,
                        RealTestStatus.NotTested
                    )
                } else null
            }
            // Stays empty when no server config is loaded yet, so startNextTest finds nothing to
            // test.
            toBeTestedServers = tempList.toMutableList() as ArrayList<AutoSelectServerItem>
            toBeTestedCount = toBeTestedServers.size
        }
        // Each call with no preview appends a new item, so up to ten tests run at once, or fewer
        // when fewer servers are eligible.
        repeat(10) { startNextTest(null) }
    }

    fun startNextTest(preview: AutoSelectServerItem?) {
        val tempServerList = toBeTestedServers

        // Servers in the user's preferred regions are tested first.
        var nextTest: AutoSelectServerItem? = null
        // Countries with no untested server left are dropped for good, so later calls skip them;
        // the loop stops at the first country that still has one.
        while (nextTest == null && pendingCountries.isNotEmpty()) {
            val country = pendingCountries.first()
            nextTest = tempServerList.firstOrNull { it.proxyServer.country == country }
            if (nextTest == null) {
                pendingCountries.remove(country)
            }
        }

        if (nextTest == null) {
            // Failing a preferred region, the first server the repository calls usable is taken,
            // and otherwise the first remaining server of any kind.
            nextTest = tempServerList.firstOrNull { speedTestRepository.isServerUsable(it.proxyServer) }
                ?: tempServerList.firstOrNull()
        }

        if (nextTest != null) {
            // Removing the picked server from the queue keeps later calls from testing it again.
            tempServerList.remove(nextTest)
        }

        if (nextTest == null) {
            // With nothing left to test, the finished item is removed instead of replaced, which
            // shrinks the list.
            if (preview != null) {
                testedServers.removeIf { it == preview }
            }
            return
        }

        nextTest.realTestStatus = RealTestStatus.Testing

        // The finished item's slot is reused for the next server.
        if (preview != null) {
            val index = testedServers.indexOf(preview)
            if (index != -1) {
                testedServers[index] = nextTest
            }
        } else {
            testedServers.add(nextTest)
        }

        // A fresh copy is posted, so observers get a new list instance and never the mutable
        // testedServers.
        serverListLiveData.value = ArrayList(testedServers)

        scope.launch(Dispatchers.IO) {
            val status = vpnCore.testServerRealDelay(nextTest.proxyServer)
            // LiveData.value must be set on the main thread, so the result is applied after
            // switching back from IO.
            withContext(Dispatchers.Main) {
                val tested = Ref.ObjectRef<Any?>().apply { element = nextTest }
                updateTestStatus(tested, status)
            }
        }
    }
}
