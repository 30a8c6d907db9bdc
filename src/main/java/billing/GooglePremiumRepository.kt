package billing

import app.network.AnalyticsReporter
import app.network.ExecutorPools
import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.galvino.core.share.data.dto.remote.isActiveStatCode
import com.galvino.core.share.data.store.PremiumStore
import app.core.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GooglePremiumRepository(
    application: Context,
    private val googleBillingRepository: BillingRepository,
    private val premiumStore: PremiumStore,
    logger: Logger?,
    private val analyticsHelper: AnalyticsReporter
) {

    private val scope = CoroutineScope(ExecutorPools.diskDispatcher)

    private val primaryActive = MutableLiveData<Boolean>(false)
    private val secondaryActive = MutableLiveData<Boolean>(false)
    private val tertiaryActive = MutableLiveData<Boolean>(false)

    val activeSubscription = MutableLiveData<GoogleVerifiedSubscription?>(null)

    val combinedActive = MediatorLiveData<Boolean>()
    val combinedSecondary = MediatorLiveData<Boolean>()

    init {
        // Each flag source feeds a mapper with a distinct index, which decides how that flag
        // updates the combined value.
        combinedActive.addSource(primaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 0)))
        combinedActive.addSource(tertiaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 1)))
        combinedActive.addSource(secondaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedActive, this, 2)))

        combinedSecondary.addSource(secondaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedSecondary, this, 3)))
        combinedSecondary.addSource(tertiaryActive, ObserverAdapter(0, EntitlementFlagMapper(combinedSecondary, this, 4)))
    }

    private val primarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val primaryFlow = primarySource.asStateFlow()

    private val secondarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val secondaryFlow = secondarySource.asStateFlow()

    private val tertiarySource = MutableStateFlow<GoogleVerifiedSubscription?>(null)
    val tertiaryFlow = tertiarySource.asStateFlow()

    private val purchasesSource = MutableStateFlow<List<Purchase>>(emptyList())
    val purchasesFlow = purchasesSource.asStateFlow()

    private val events = MutableSharedFlow<Unit>()
    val eventsFlow: SharedFlow<Unit> = events

    // Picks the first active subscription in flag priority order and emits an event when it changes.
    fun updateActiveSubscription() {
        val secondaryActiveSubscription = secondaryFlow.value?.takeIf { it.stateCode.isActiveStatCode() }
        val tertiaryActiveSubscription = tertiaryFlow.value?.takeIf { it.stateCode.isActiveStatCode() }

        // The secondary subscription is chosen when the tertiary flag is set, and the tertiary one
        // when the secondary flag is set; each needs an active state code.
        val subscription = if (tertiaryActive.value == true && secondaryActiveSubscription != null) {
            secondaryFlow.value
        } else if (secondaryActive.value == true && tertiaryActiveSubscription != null) {
            tertiaryFlow.value
        } else if (primaryActive.value == true) {
            // The primary subscription is used only when its own state code is active; otherwise
            // the result is null.
            primaryFlow.value?.takeIf { it.stateCode.isActiveStatCode() }
        } else {
            null
        }

        val holder = activeSubscription
        // The event fires only when the chosen subscription differs from the held one, so
        // repeating an update with the same value emits nothing.
        if (subscription != holder.value) {
            // Emitting happens on the disk dispatcher scope, so it runs after this call returns
            // and after the holder is set.
            scope.launch { events.emit(Unit) }
        }
        // Assigning value on LiveData requires the main thread, so this method must be called from
        // it.
        holder.value = subscription
    }
}
