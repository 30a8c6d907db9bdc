package app.config

import android.app.Application
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.VerifyPromoStatus
import com.galvino.core.share.data.store.ConfigStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.ApiRepository
import billing.TrafficManager
import billing.TipRepository

class InviteViewModel(
   handle: SavedStateHandle,
   val application: Application,
   val apiRepository: ApiRepository,
   private val configStore: ConfigStore,
   val trafficRepository: TrafficManager,
   val tipRepository: TipRepository
) : androidx.lifecycle.ViewModel() {

    /**
     * Kept public so the view can track how many attempts were made.
     */
    var count = 0

    /**
     * Starts as Loading, so observers see a loading state before any fetch finishes.
     */
    val loadStatus = MutableLiveData<LoadStatus>(LoadStatus.Loading)

    val verifyPromoStatus = MutableLiveData<VerifyPromoStatus>(VerifyPromoStatus.None)

    /**
     * Read once when the view model is built; later store changes are not picked up.
     */
    var inviteCodeValue = configStore.inviteCode

    /** The promo code typed on the promo page, apart from the user's own [inviteCodeValue]. */
    var inviteCode = ""

    /** Fetches the user's invite code and invite count (InviteFetcher, then InviteResultHandler). */
    fun loadInviteCodes() {
        loadStatus.value = LoadStatus.Loading
        viewModelScope.launch(Dispatchers.IO) { InviteFetcher(this@InviteViewModel).fetch() }
    }

    /** Fetches the invite code and count again (the promo page's reload); the caller sets Loading. */
    suspend fun loadData() = InviteFetcher(this).fetch()

    /** Redeems [code] at the backend; PromoCodeHandler turns the answer into [verifyPromoStatus]. */
    fun verifyPromoCode(code: String) {
        verifyPromoStatus.value = VerifyPromoStatus.Loading
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { RegionTester(this@InviteViewModel, code).test() }
            PromoCodeHandler(response, this@InviteViewModel).handle()
        }
    }
}
