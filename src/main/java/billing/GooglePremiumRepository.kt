/*
 * Tracks Google Play premium entitlement from three boolean LiveData flags and three StateFlows of
 * verified subscriptions, all set from outside. Two MediatorLiveData values combine the flags
 * through EntitlementFlagMapper observers. updateActiveSubscription reads the current flags and
 * subscriptions, publishes one pick on activeSubscription and signals eventsFlow when that pick
 * changes, so flags and flows should be set before it is called.
 */
package billing

import app.network.AnalyticsReporter
import app.network.ExecutorPools
import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.galvino.core.share.data.dto.remote.isActiveStatCode
import com.galvino.core.share.data.store.PremiumStore
import app.core.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GooglePremiumRepository(
    application: Context,
    val billingRepository: BillingRepository,
    internal val premiumStore: PremiumStore,
    logger: Logger?,
    internal val analyticsHelper: AnalyticsReporter
) {

    val scope = CoroutineScope(ExecutorPools.diskDispatcher)

    /**
     * All three flags start false, so updateActiveSubscription picks no subscription until a flag
     * is set.
     */
    internal val primaryActive = MutableLiveData<Boolean>(false)
    internal val secondaryActive = MutableLiveData<Boolean>(false)
    internal val tertiaryActive = MutableLiveData<Boolean>(false)

    val activeSubscription = MutableLiveData<GoogleVerifiedSubscription?>(null)

    /**
     * These mediators hold no value until a source emits, and they observe their sources only
     * while they have active observers.
     */
    val combinedActive = MediatorLiveData<Boolean>()
    val combinedSecondary = MediatorLiveData<Boolean>()

    init {
        // Each source is wrapped in an ObserverAdapter that forwards every change to an
        // EntitlementFlagMapper built with its mediator, this repository and an index from 0 to 4.
        combinedActive.addSource(primaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 0)))
        combinedActive.addSource(tertiaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 1)))
        combinedActive.addSource(secondaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 2)))

        // secondaryActive and tertiaryActive feed both mediators, while primaryActive feeds only
        // combinedActive.
        combinedSecondary.addSource(secondaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedSecondary, this, 3)))
        combinedSecondary.addSource(tertiaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedSecondary, this, 4)))
    }

    internal val primarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val primaryFlow = primarySource.asStateFlow()

    internal val secondarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val secondaryFlow = secondarySource.asStateFlow()

    internal val tertiarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val tertiaryFlow = tertiarySource.asStateFlow()

    internal val purchasesSource = MutableStateFlow<List<List<GoogleSubscriptionOffer>>>(emptyList())
    val purchasesFlow = purchasesSource.asStateFlow()

    /**
     * There is no replay, so a collector sees only events emitted after it subscribes.
     */
    private val events = MutableSharedFlow<Unit>()
    val eventsFlow: SharedFlow<Unit> = events

    // Picks the first active subscription in flag priority order and emits an event when it changes.
    suspend fun updateActiveSubscription() = withContext(Dispatchers.Main) {
        val secondaryActiveSubscription = secondaryFlow.value?.takeIf { isActiveStatCode(it.stateCode) }
        val tertiaryActiveSubscription = tertiaryFlow.value?.takeIf { isActiveStatCode(it.stateCode) }

        // The flags are crossed: the tertiary flag gates the secondary subscription, and the
        // secondary flag gates the tertiary one. For example, tertiaryActive true with an active
        // secondary state code yields secondaryFlow.value even when primaryActive is also true.
        val subscription = if (tertiaryActive.value == true && secondaryActiveSubscription != null) {
            secondaryFlow.value
        } else if (secondaryActive.value == true && tertiaryActiveSubscription != null) {
            tertiaryFlow.value
        } else if (primaryActive.value == true) {
            primaryFlow.value?.takeIf { isActiveStatCode(it.stateCode) }
        } else {
            null
        }

        val holder = activeSubscription
        if (subscription != holder.value) {
            // The new pick is compared with the previous one by equals. Launching the emit keeps
            // this main-thread call from waiting on slow collectors.
            scope.launch { events.emit(Unit) }
        }
        // Assigning value on LiveData requires the main thread, which is where this runs, whatever
        // the caller's dispatcher.
        holder.value = subscription
    }
}
