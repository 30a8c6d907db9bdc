/*
 * Holds premium state: a state flow for a subscription, three boolean LiveData flags merged into
 * two combined views, and a restore step at construction. The init block reads the stored
 * encrypted string from premiumStore and passes it to a. When a returns a non-null subscription,
 * init passes that to b. The companion's init calls EntryPoint.stub(20) once, when the class is
 * first initialized, before any instance's init runs.
 */
package billing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.mergeWith
import app.belnovia.ConnectManager
import com.galvino.core.share.data.dto.local.DirectVerifiedSubscription
import com.galvino.core.share.data.store.PremiumStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import np.dcc.protect.EntryPoint

class PremiumViewModel(
    application: Context,
    val premiumStore: PremiumStore,
    private val  vpnCore: ConnectManager,
) {
    companion object {
        init {
            EntryPoint.stub(20)
        }
    }

    private val stateFlow = MutableStateFlow<DirectVerifiedSubscription?>(null)
    val subuscriptionStateFlow = stateFlow.asStateFlow()

    private val premium = MutableLiveData(false)
    private val verified = MutableLiveData(false)
    private val trusted = MutableLiveData(false)
    /**
     * Combines the premium, verified and trusted flags; each starts as false.
     */
    val anyPremiumFlag = mergeWith(premium, verified, trusted)
    /**
     * Merges only verified and trusted, leaving premium out.
     */
    val allPremiumFlags = mergeWith(verified, trusted)

    init {
        val directVerifiedSubscriptionEncryptedString = premiumStore.directVerifiedSubscriptionEncryptedString
        if (directVerifiedSubscriptionEncryptedString != null) {
            a(directVerifiedSubscriptionEncryptedString)?.let { b(it) }
        }
    }

    /** Decodes the encrypted subscription the backend sent; null when none was sent. */
    fun verifySubscription(encrypted: String?): DirectVerifiedSubscription? = encrypted?.let { a(it) }

    /**
     * Declared external, so it has no Kotlin body and the native implementation must be available
     * before init calls it.
     */
    external fun b(directVerifiedSubscription: DirectVerifiedSubscription)

    /**
     * Also external; a null return makes init skip b.
     */
    external fun a(directVerifiedStr: String): DirectVerifiedSubscription?

}
