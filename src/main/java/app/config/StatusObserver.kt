/*
 * Derives one screen status from several billing sources for two view models. A which of 0 serves
 * GoogleSubscriptionViewModel and yields a SubscriptionOfferStatus; any other value serves
 * PremiumViewModel and yields a SubscriptionStatus. The view model registers one instance for
 * every mediator source. onChanged ignores the value passed to it and re-reads all current values,
 * so the result is the same whichever source fired.
 */
package app.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.SubscriptionOfferStatus
import com.galvino.core.share.data.extensions.SubscriptionStatus
import com.galvino.vpn.R

/**
 * Observer of status
 */
class StatusObserver(
    private val viewModel: AndroidViewModel,
    private val which: Int
) : Observer<Any?> {

    /**
     * viewModel is cast according to which, so a mismatched pair throws ClassCastException on the
     * first change.
     */
    override fun onChanged(t: Any?) {
        when (which) {
            0 -> {
                // ---------------- GoogleSubscriptionViewModel ----------------
                val vm = viewModel as GoogleSubscriptionViewModel

                val status = vm.googleBillingRepository.combinedStatusPublic.value
                val mediator = vm.mediator

                // Error and Loading are checked before null, and here null means a network error,
                // while the premium branch treats null as Loading. A status matching no case
                // leaves mediator unchanged.
                when {
                    status is LoadStatus.Error -> {
                        mediator.value = SubscriptionOfferStatus.Error(status.message)
                    }

                    status == LoadStatus.Loading -> {
                        mediator.value = SubscriptionOfferStatus.Loading
                    }

                    status == null -> {
                        mediator.value = SubscriptionOfferStatus.Error(
                            vm.getApplication<Application>().getString(R.string.err_network)
                        )
                    }

                    status == LoadStatus.Loaded -> {
                        // Build map: productId -> offer list
                        val purchasesMap = vm.premiumStatus.value
                            .orEmpty()
                            .mapNotNull { plans ->
                                val first = plans.firstOrNull() ?: return@mapNotNull null
                                // Empty lists and lists whose first offer lacks a product id are
                                // dropped; if two lists share an id, toMap keeps the later one.
                                first.productDetails?.productId?.let { productId -> productId to plans }
                            }
                            .toMap()

                        // Loaded billing with no usable list becomes an error, so Loaded always
                        // carries at least one product.
                        if (purchasesMap.isEmpty()) {
                            mediator.value = SubscriptionOfferStatus.Error(
                                vm.getApplication<Application>().getString(R.string.err_no_product)
                            )
                        } else {
                            mediator.value = SubscriptionOfferStatus.Loaded(purchasesMap)
                        }
                    }

                }
            }

            else -> {
                // ---------------- PremiumViewModel ----------------
                val vm = viewModel as PremiumViewModel

                val direct = vm.directPremiumRepository.subuscriptionStateFlow.value
                val state = vm.mediator

                // A valid direct subscription takes precedence over any Google billing status,
                // including Error and Loading.
                if (direct?.isValid == true) {
                    val sub = vm.directPremiumRepository.subuscriptionStateFlow.value
                    state.value = SubscriptionStatus.DirectActive(sub!!)
                } else {
                    val status = vm.googleBillingRepository.combinedStatusPublic.value
                    when {
                        status == LoadStatus.Loading || status == null -> {
                            state.value = SubscriptionStatus.Loading
                        }

                        status is LoadStatus.Error -> {
                            state.value = SubscriptionStatus.Error(status.message)
                        }

                        status == LoadStatus.Loaded -> {
                            // Read from the flows: the LiveData made from them (asLiveData of lifecycle 2.4,
                            // the newest that links here) holds no value until the mediator plugs it in, one
                            // source at a time, and a held subscription would read as none.
                            val p = vm.googlePremiumRepository.primaryFlow.value
                            val s = vm.googlePremiumRepository.secondaryFlow.value
                            val t = vm.googlePremiumRepository.tertiaryFlow.value

                            // The first valid one of primary, secondary and tertiary wins; with
                            // primary invalid and both others valid, secondary is reported.
                            val active = when {
                                p?.isValid == true -> p
                                s?.isValid == true -> s
                                t?.isValid == true -> t
                                else -> null
                            }

                            state.value = if (active != null) {
                                SubscriptionStatus.Active(active)
                            } else {
                                SubscriptionStatus.InActive
                            }
                        }
                    }
                }
            }
        }
    }
}
