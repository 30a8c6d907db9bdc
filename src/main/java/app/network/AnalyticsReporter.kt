package app.network

import android.content.Context
import android.os.Bundle
import app.belnovia.AppMetaData
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ProxyServer
import com.google.firebase.analytics.FirebaseAnalytics
import device.DeviceHelper
import app.strings.ObfuscatedStrings

/**
 * Sends Firebase Analytics events. Every event goes through sendBundle, which adds a connectivity
 * flag and a fixed prefix to the event name.
 */
class AnalyticsReporter(context: Context, deviceHelper: DeviceHelper, private val settings: NetworkState, private val logger: AppMetaData) {
    private val analytics = FirebaseAnalytics.getInstance(context)

    /**
     * Runs once per instance, before any log call can be made, so the id from
     * deviceHelper.userId() is applied before the first event is sent.
     */
    init {
        analytics.setUserId(deviceHelper.userId())
    }

    /**
     * Sends two string params: the exception message and the caller's reason. A null message is
     * replaced by a fixed fallback string, so the param is never left out.
     */
    fun logError(reason: String, exception: Exception) {
        val table = ObfuscatedStrings.table
        val event = ObfuscatedStrings.decode(-1015301414166743294L, table)
        val bundle = Bundle()
        bundle.putString(ObfuscatedStrings.decode(-1015301551605696766L, table), exception.message ?: ObfuscatedStrings.decode(-1015301581670467838L, table))
        bundle.putString(ObfuscatedStrings.decode(-1015301616030206206L, table), reason)
        sendBundle(bundle, event)
    }

    /**
     * Sends the server's remoteId as an int param, plus the exception message. A null message
     * falls back to a fixed string.
     */
    fun logServerError(server: ProxyServer, exception: Exception) {
        val table = ObfuscatedStrings.table
        val event = ObfuscatedStrings.decode(-1015296852911474942L, table)
        val bundle = Bundle()
        bundle.putInt(ObfuscatedStrings.decode(-1015296917335984382L, table), server.remoteId)
        bundle.putString(ObfuscatedStrings.decode(-1015296960285657342L, table), exception.message ?: ObfuscatedStrings.decode(-1015296990350428414L, table))
        sendBundle(bundle, event)
    }

    /**
     * Sends the server's remoteId and the given code, both as int params.
     */
    fun logServerCode(server: ProxyServer, code: Int) {
        val table = ObfuscatedStrings.table
        val event = ObfuscatedStrings.decode(-1015296668227881214L, table)
        val bundle = Bundle()
        bundle.putInt(ObfuscatedStrings.decode(-1015296745537292542L, table), server.remoteId)
        bundle.putInt(ObfuscatedStrings.decode(-1015296788486965502L, table), code)
        sendBundle(bundle, event)
    }

    /**
     * Sends the message as a single string param under a fixed key.
     */
    fun logMessage(message: String) {
        val table = ObfuscatedStrings.table
        val key = ObfuscatedStrings.decode(-1015303918132676862L, table)
        val bundle = Bundle()
        bundle.putString(ObfuscatedStrings.decode(-1015303999737055486L, table), message)
        sendBundle(bundle, key)
    }

    /** Sends the source and timestamp of a server config that was applied. */
    fun sendServerConfigUpdatedEvent(source: ConfigSource, timestamp: Long) {
        val bundle = Bundle()
        bundle.putString("source", source.name)
        bundle.putLong("timestamp", timestamp)
        sendBundle(bundle, "server_config_updated")
    }

    /**
     * Mutates the bundle it is given, so callers should not reuse a bundle across events unless
     * they expect the added flag. The full event name is a fixed prefix plus the given name; with
     * prefix P and event "x", the name sent is "Px".
     */
    fun sendBundle(bundle: Bundle, event: String) {
        val table = ObfuscatedStrings.table
        // Read at send time, not at construction, so each event reflects connectivity when it was
        // logged. A caller value stored under the same key is overwritten.
        bundle.putBoolean(ObfuscatedStrings.decode(-1015313208146938110L, table), settings.hasInternetCapability())
        val fullEvent = buildString {
            append(ObfuscatedStrings.decode(-1015313332700989694L, table))
            append(event)
        }
        analytics.logEvent(fullEvent, bundle)
    }

    /**
     * Runs once when the class is first loaded, before any instance exists, so every key preloaded
     * here is ready before the first log call.
     */
    companion object {
        init {
            ObfuscatedStrings.preload(-1015313349880858878L)
            ObfuscatedStrings.preload(-1015313418600335614L)
            ObfuscatedStrings.preload(-1015313452960073982L)
            ObfuscatedStrings.preload(-1015313483024845054L)
            ObfuscatedStrings.preload(-1015313517384583422L)
            ObfuscatedStrings.preload(-1015313547449354494L)
            ObfuscatedStrings.preload(-1015313564629223678L)
            ObfuscatedStrings.preload(-1015313586104060158L)
            ObfuscatedStrings.preload(-1015313641938635006L)
            ObfuscatedStrings.preload(-1015313697773209854L)
            ObfuscatedStrings.preload(-1015313732132948222L)
            ObfuscatedStrings.preload(-1015313766492686590L)
            ObfuscatedStrings.preload(-1015313822327261438L)
            ObfuscatedStrings.preload(-1015313865276934398L)
            ObfuscatedStrings.preload(-1015313882456803582L)
            ObfuscatedStrings.preload(-1015313912521574654L)
            ObfuscatedStrings.preload(-1015313955471247614L)
            ObfuscatedStrings.preload(-1015313981241051390L)
            ObfuscatedStrings.preload(-1015314024190724350L)
            ObfuscatedStrings.preload(-1015314049960528126L)
            ObfuscatedStrings.preload(-1015314110090070270L)
            ObfuscatedStrings.preload(-1015314157334710526L)
            ObfuscatedStrings.preload(-1015314200284383486L)
            ObfuscatedStrings.preload(-1015314247529023742L)
            ObfuscatedStrings.preload(-1015314337723336958L)
            ObfuscatedStrings.preload(-1015314384967977214L)
            ObfuscatedStrings.preload(-1015314466572355838L)
            ObfuscatedStrings.preload(-1015314535291832574L)
            ObfuscatedStrings.preload(-1015314621191178494L)
            ObfuscatedStrings.preload(-1015314732860328190L)
            ObfuscatedStrings.preload(-1015314788694903038L)
            ObfuscatedStrings.preload(-1015314891774118142L)
            ObfuscatedStrings.preload(-1015315003443267838L)
            ObfuscatedStrings.preload(-1015315102227515646L)
            ObfuscatedStrings.preload(-1015315265436272894L)
            ObfuscatedStrings.preload(-1015315437234964734L)
            ObfuscatedStrings.preload(-1015315596148754686L)
            ObfuscatedStrings.preload(-1015315755062544638L)
            ObfuscatedStrings.preload(-1015315922566269182L)
            ObfuscatedStrings.preload(-1015316077185091838L)
            ObfuscatedStrings.preload(-1015316214624045310L)
            ObfuscatedStrings.preload(-1015316304818358526L)
            ObfuscatedStrings.preload(-1015316403602606334L)
            ObfuscatedStrings.preload(-1015316489501952254L)
            ObfuscatedStrings.preload(-1015316571106330878L)
            ObfuscatedStrings.preload(-1015316661300644094L)
            ObfuscatedStrings.preload(-1015316738610055422L)
            ObfuscatedStrings.preload(-1015316828804368638L)
            ObfuscatedStrings.preload(-1015316906113779966L)
            ObfuscatedStrings.preload(-1015316983423191294L)
            ObfuscatedStrings.preload(-1015317047847700734L)
            ObfuscatedStrings.preload(-1015317155221883134L)
            ObfuscatedStrings.preload(-1015317249711163646L)
            ObfuscatedStrings.preload(-1015317344200444158L)
            ObfuscatedStrings.preload(-1015317451574626558L)
            ObfuscatedStrings.preload(-1015317554653841662L)
            ObfuscatedStrings.preload(-1015317666322991358L)
            ObfuscatedStrings.preload(-1015317782287108350L)
            ObfuscatedStrings.preload(-1015317868186454270L)
            ObfuscatedStrings.preload(-1015318009920375038L)
            ObfuscatedStrings.preload(-1015318117294557438L)
            ObfuscatedStrings.preload(-1015318177424099582L)
            ObfuscatedStrings.preload(-1015318263323445502L)
            ObfuscatedStrings.preload(-1015318340632856830L)
            ObfuscatedStrings.preload(-1015318439417104638L)
            ObfuscatedStrings.preload(-1015318516726515966L)
            ObfuscatedStrings.preload(-1015318589740959998L)
            ObfuscatedStrings.preload(-1015318675640305918L)
            ObfuscatedStrings.preload(-1015318795899390206L)
            ObfuscatedStrings.preload(-1015318929043376382L)
            ObfuscatedStrings.preload(-1015319066482329854L)
            ObfuscatedStrings.preload(-1015319139496773886L)
            ObfuscatedStrings.preload(-1015319221101152510L)
            ObfuscatedStrings.preload(-1015319311295465726L)
            ObfuscatedStrings.preload(-1015319410079713534L)
            ObfuscatedStrings.preload(-1015319461619321086L)
            ObfuscatedStrings.preload(-1015319521748863230L)
            ObfuscatedStrings.preload(-1015319624828078334L)
            ObfuscatedStrings.preload(-1015319727907293438L)
            ObfuscatedStrings.preload(-1015319826691541246L)
            ObfuscatedStrings.preload(-1015319938360690942L)
            ObfuscatedStrings.preload(-1015320058619775230L)
            ObfuscatedStrings.preload(-1015320161698990334L)
            ObfuscatedStrings.preload(-1015320273368140030L)
            ObfuscatedStrings.preload(-1015320337792649470L)
            ObfuscatedStrings.preload(-1015320419397028094L)
            ObfuscatedStrings.preload(-1015320539656112382L)
            ObfuscatedStrings.preload(-1015320642735327486L)
            ObfuscatedStrings.preload(-1015320741519575294L)
            ObfuscatedStrings.preload(-1015320840303823102L)
            ObfuscatedStrings.preload(-1015320943383038206L)
            ObfuscatedStrings.preload(-1015320994922645758L)
            ObfuscatedStrings.preload(-1015321119476697342L)
            ObfuscatedStrings.preload(-1015321209671010558L)
            ObfuscatedStrings.preload(-1015321308455258366L)
            ObfuscatedStrings.preload(-1015321398649571582L)
            ObfuscatedStrings.preload(-1015321506023753982L)
            ObfuscatedStrings.preload(-1015321600513034494L)
            ObfuscatedStrings.preload(-1015321712182184190L)
            ObfuscatedStrings.preload(-1015321810966431998L)
            ObfuscatedStrings.preload(-1015321918340614398L)
            ObfuscatedStrings.preload(-1015322017124862206L)
            ObfuscatedStrings.preload(-1015322133088979198L)
            ObfuscatedStrings.preload(-1015322236168194302L)
            ObfuscatedStrings.preload(-1015322356427278590L)
            ObfuscatedStrings.preload(-1015322485276297470L)
            ObfuscatedStrings.preload(-1015322622715250942L)
            ObfuscatedStrings.preload(-1015322751564269822L)
            ObfuscatedStrings.preload(-1015322897593157886L)
            ObfuscatedStrings.preload(-1015323030737144062L)
            ObfuscatedStrings.preload(-1015323181060999422L)
            ObfuscatedStrings.preload(-1015323249780476158L)
            ObfuscatedStrings.preload(-1015323361449625854L)
            ObfuscatedStrings.preload(-1015323486003677438L)
            ObfuscatedStrings.preload(-1015323606262761726L)
            ObfuscatedStrings.preload(-1015323705047009534L)
            ObfuscatedStrings.preload(-1015323812421191934L)
            ObfuscatedStrings.preload(-1015323902615505150L)
            ObfuscatedStrings.preload(-1015324052939360510L)
            ObfuscatedStrings.preload(-1015324207558183166L)
            ObfuscatedStrings.preload(-1015324362177005822L)
            ObfuscatedStrings.preload(-1015324512500861182L)
            ObfuscatedStrings.preload(-1015324662824716542L)
            ObfuscatedStrings.preload(-1015324826033473790L)
            ObfuscatedStrings.preload(-1015324993537198334L)
            ObfuscatedStrings.preload(-1015325148156020990L)
            ObfuscatedStrings.preload(-1015325307069810942L)
            ObfuscatedStrings.preload(-1015325457393666302L)
            ObfuscatedStrings.preload(-1015325581947717886L)
            ObfuscatedStrings.preload(-1015325715091704062L)
            ObfuscatedStrings.preload(-1015325839645755646L)
            ObfuscatedStrings.preload(-1015326024329349374L)
            ObfuscatedStrings.preload(-1015326153178368254L)
            ObfuscatedStrings.preload(-1015326294912289022L)
            ObfuscatedStrings.preload(-1015326415171373310L)
            ObfuscatedStrings.preload(-1015326548315359486L)
            ObfuscatedStrings.preload(-1015326711524116734L)
            ObfuscatedStrings.preload(-1015326853258037502L)
            ObfuscatedStrings.preload(-1015326952042285310L)
            ObfuscatedStrings.preload(-1015327046531565822L)
            ObfuscatedStrings.preload(-1015327119546009854L)
            ObfuscatedStrings.preload(-1015327188265486590L)
            ObfuscatedStrings.preload(-1015327295639668990L)
            ObfuscatedStrings.preload(-1015327445963524350L)
            ObfuscatedStrings.preload(-1015327536157837566L)
            ObfuscatedStrings.preload(-1015327682186725630L)
            ObfuscatedStrings.preload(-1015327832510580990L)
            ObfuscatedStrings.preload(-1015327965654567166L)
            ObfuscatedStrings.preload(-1015328021489142014L)
            ObfuscatedStrings.preload(-1015328115978422526L)
        }

        /**
         * The event carries no params of its own. The bundle still gets the connectivity flag from
         * sendBundle.
         */
        @JvmStatic
        fun logEvent(reporter: AnalyticsReporter, event: String) {
            reporter.sendBundle(Bundle(), event)
        }
    }
}
