/*
 * Backs a Google Play subscription purchase screen. It holds three fixed privilege tiers and
 * tracks which one is selected. It turns the repository's per-product offer lists into a price
 * label and an offer status. Offer lists arrive through premiumStatus, and the init block wires
 * them into mediator through a StatusObserver and into priceLabel. Both are therefore recomputed
 * when billing status or offers change. selectPrivilege is the UI's entry point, and
 * getSelectedOffers hands back the offer list that matches the current tier.
 */
package app.config

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.network.AnalyticsReporter
import billing.BillingRepository as GoogleBillingRepository
import com.galvino.vpn.R
import billing.GooglePremiumRepository
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleSubscriptionWithPrivilege
import com.galvino.core.share.data.extensions.SubscriptionOfferStatus
import com.galvino.core.share.data.store.ConfigStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@Keep
@HiltViewModel
class GoogleSubscriptionViewModel @Inject constructor(
    handle: SavedStateHandle,
    application: Application,
    val googleBillingRepository: GoogleBillingRepository,
    googlePremiumRepository: GooglePremiumRepository,
    analyticsHelper: AnalyticsReporter,
    val configStore : ConfigStore
) : AndroidViewModel(application) {

    /**
     * Tiers run from fewest to most privileges, and selectedIndex indexes this list, so any index
     * passed in must be 0 to 2. Names are read from string resources once, at construction.
     */
    val privileges = listOf(

        GoogleSubscriptionWithPrivilege(
            productId = "v1_remove_ad",
            name = application.getString(R.string.v1_remove_ad),
            timesUsing = false,
            speedUp = false,
            serverLine = false,
            serverRules = false,
            adRemove = true
        ),

        GoogleSubscriptionWithPrivilege(
            productId = "vip_silver",
            name = application.getString(R.string.vip_silver),
            timesUsing = true,
            speedUp = true,
            serverLine = false,
            serverRules = false,
            adRemove = true
        ),

        GoogleSubscriptionWithPrivilege(
            productId = "vip_gold",
            name = application.getString(R.string.vip_gold),
            timesUsing = true,
            speedUp = true,
            serverLine = true,
            serverRules = true,
            adRemove = true
        )
    )

    /**
     * Each element is one product's offer list, identified by the product id on its first offer's
     * productDetails; getSelectedOffers, showPrice and StatusObserver all match lists to tiers
     * this way.
     */
    val premiumStatus =  googlePremiumRepository.purchasesFlow.asLiveData()

    val selectedIndex = MutableLiveData<Int>()

    // Offer status, derived from billing status and purchases
    val mediator = MediatorLiveData<SubscriptionOfferStatus>()


    // Price label of the selected privilege, worked out again when the offers arrive
    val priceLabel = MediatorLiveData<String>()

    val premiumSource  = googlePremiumRepository.eventsFlow.asLiveData()

    /** True while no Google subscription is active; the purchase screen closes once one is. */
    val isValid = googlePremiumRepository.combinedActive.map { !it }

    /**
     * Returns the list whose first offer carries the selected tier's product id, or an empty list
     * when nothing is selected, no offers are held yet or no list matches.
     */
    fun getSelectedOffers(): List<GoogleSubscriptionOffer> {
        val index = selectedIndex.value ?: return emptyList()
        selectedIndex.value = index
        val produceId = privileges[index].productId
        val product = premiumStatus.value
        product?.forEach { productPlans ->
            val plan = productPlans.firstOrNull()
            val planProducecId = plan?.productDetails?.productId
            if (planProducecId == produceId) {
                return productPlans
            }
        }
        return emptyList()
    }


    fun selectPrivilege(index: Int) {
        val prev = selectedIndex.value
        // Reselecting the current index does nothing; the label is recomputed when the index
        // changes and when the offers arrive.
        if (prev == null || index != prev) {
            // The index is stored before showPrice runs because the premiumStatus source in init
            // later reads it back with !!.
            selectedIndex.value = index
            showPrice(index)
        }
    }

    /** Sets [priceLabel] from the offers held now for the privilege at [index]. */
    private fun showPrice(index: Int) {
        val selected = privileges[index]
        val selectedProductId = selected.productId
        val purchases = premiumStatus.value
        val selectedPurchases = purchases?.firstOrNull {
            it.firstOrNull()?.productDetails?.productId == selectedProductId
        }

        // The cheapest offer wins: with offers of 4990000 and 2990000 micros the label shows the
        // second one's formatted price.
        val selectedOffers = selectedPurchases?.minByOrNull { it.priceAmountMicros }
        val orignPrice = if (selectedOffers == null) {
            getApplication<Application>().getString(R.string.err_no_product)
        } else {
            getApplication<Application>().getString(R.string.preview_price, selected.name, selectedOffers.price)
        }


        priceLabel.value = orignPrice
    }

    val observer = StatusObserver(this, 0)

    /**
     * Property initializers and init blocks run in source order, so privileges, mediator,
     * priceLabel and observer already exist here. The single observer serves both sources, and
     * each change re-reads both values.
     */
    init {
        // Watch loading + purchases
        listOf(googleBillingRepository.combinedStatusPublic, premiumStatus)
            .forEach { live -> mediator.addSource(live, observer) }


        // Initial selection = middle element
        selectPrivilege(privileges.size / 2)
        // selectPrivilege has already set selectedIndex (3 / 2 = 1, the middle tier), so the !!
        // holds; each new offer list then relabels whichever tier is selected.
        priceLabel.addSource(premiumStatus) { showPrice(selectedIndex.value!!) }
    }



}
