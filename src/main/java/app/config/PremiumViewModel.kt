/*
 * Merges premium and billing state into one MediatorLiveData. Three flows from
 * googlePremiumRepository are turned into LiveData and added as sources, together with the billing
 * repository's combined status, all with one shared StatusObserver. The mediator observes its
 * sources only while it has an active observer of its own. The flow-backed LiveData collect only
 * while they are observed.
 */
package app.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import app.network.AnalyticsReporter
import billing.BillingRepository
import billing.PremiumViewModel as DirectPremiumRepository
import billing.GooglePremiumRepository
import com.galvino.core.share.data.extensions.SubscriptionStatus as RepositoryStatus

class PremiumViewModel(
    handle: SavedStateHandle,
    application: Application,
    val googleBillingRepository: BillingRepository,
    val googlePremiumRepository: GooglePremiumRepository,
    val directPremiumRepository: DirectPremiumRepository,
    analyticsHelper: AnalyticsReporter,
) : AndroidViewModel(application) {

    val primaryLiveData = googlePremiumRepository.primaryFlow.asLiveData()
    val secondaryLiveData = googlePremiumRepository.secondaryFlow.asLiveData()
    val tertiaryLiveData = googlePremiumRepository.tertiaryFlow.asLiveData()

    val mediator = MediatorLiveData<RepositoryStatus>()

    /**
     * This and listOfLiveData must stay declared before the init block. Property initializers and
     * init run in declaration order, so moving either below init would leave it unset when
     * addSource runs.
     */
    private val observer = StatusObserver(this, 1)

    private val listOfLiveData = listOf<LiveData<*>>(
        primaryLiveData,
        secondaryLiveData,
        tertiaryLiveData,
        googleBillingRepository.combinedStatusPublic,
    )

    init {
        listOfLiveData.forEach {
            // Reusing one observer for every source is allowed. MediatorLiveData throws only when
            // the same source is added again with a different observer.
            mediator.addSource(it, observer)
        }
    }
}
