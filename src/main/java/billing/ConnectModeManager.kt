/*
 * Holds the current connect mode, starting from the value saved in the config store. Each change
 * is saved to the store, pushed to LiveData observers and reported as an analytics event whose
 * name and parameter key are decoded from the string table.
 */
package billing

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.strings.ObfuscatedStrings as StringCipher
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.ConnectMode
import app.network.AnalyticsReporter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

class ConnectModeManager(app: Context, private val configStore: ConfigStore,private val analyticsHelper: AnalyticsReporter) {

    val connectModeLiveData = MutableLiveData(configStore.connectMode)

    /**
     * A conflated channel keeps only the latest undelivered Unit, and events and eventFlow expose
     * this same channel for receiving and sending.
     */
    val eventChannel = Channel<Unit>(Channel.CONFLATED)
    val events: ReceiveChannel<Unit> = eventChannel
    val eventFlow: kotlinx.coroutines.channels.SendChannel<Unit> get() = eventChannel

    fun changeConnectMode(connectMode: ConnectMode) {
        // The store is written before LiveData, so observers that read configStore see the new
        // mode; setting value means this must run on the main thread.
        configStore.connectMode = connectMode
        connectModeLiveData.value = connectMode

        val table = StringCipher.table
        val eventName = StringCipher.decode(-1015300537993414910L, table)
        val bundle = Bundle().apply {
            putString(StringCipher.decode(-1015300623892760830L, table), connectMode.name.lowercase())
        }
        analyticsHelper.sendBundle(bundle, eventName)
    }
}
