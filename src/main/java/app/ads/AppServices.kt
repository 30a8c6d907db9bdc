/*
 * Holds the context, repositories, config store and analytics reporter that are passed together to
 * code such as EarnBandwidthNotifier; configOwner starts as null and can be reassigned.
 */
package app.ads

import android.content.Context
import app.core.ApiRepository
import app.network.AnalyticsReporter
import com.galvino.core.share.data.store.ConfigStore
import billing.TipRepository
import billing.TrafficManager

internal class AppServices(
    val context: Context,
    val client: ApiRepository,
    val trafficRepository: TrafficManager,
    val tipRepository: TipRepository,
    val configStore: ConfigStore,
    val analyticsHelper: AnalyticsReporter
) {
    var configOwner: Any? = null
}
