/*
 * Shows the subscription offers from the billing view model in a list and opens a dialog from the
 * status text. onCreateView inflates the layout and stores its binding. onViewCreated then creates
 * the adapter, fills its items with the selected offers and preselects the first one when there
 * are any.
 */
package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import app.config.GoogleSubscriptionViewModel
import app.network.AnalyticsReporter
import app.server.select.SubscriptionAdapter
import app.settings.server.DialogClickListener
import com.galvino.vpn.R
import app.di.HiltDialogFragment as BaseFragment
import billing.BillingRepository
import billing.GooglePremiumRepository
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivitySubscriptionBinding
import javax.inject.Inject

@AndroidEntryPoint
class ListFragment : BaseFragment() {

    private var _binding: ActivitySubscriptionBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var googlePremiumRepository: GooglePremiumRepository

    @Inject
    lateinit var repository: BillingRepository

    /**
     * Scoped to the activity's view model store, so this fragment shares one instance with
     * anything else using that activity's store.
     */
    private val viewModel: GoogleSubscriptionViewModel by ViewModelLazy(
        GoogleSubscriptionViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
    )

    lateinit var adapter: SubscriptionAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ActivitySubscriptionBinding.bind(inflater.inflate(R.layout.activity_subscription, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SubscriptionAdapter()
        binding.rvSubscriptions.adapter = adapter
        val adapter = adapter
        val offers = viewModel.getSelectedOffers()
        if (offers.isNotEmpty()) {
            adapter.selectedIndex = 0
        }
        val list = adapter.items
        val oldSize = list.size
        // The item list is replaced in place, and the change is reported as two ranges. For
        // example, with 3 old items and 2 offers this gives removed(0, 3) and then inserted(0, 2).
        list.clear()
        list.addAll(offers)
        adapter.notifyItemRangeRemoved(0, oldSize)
        adapter.notifyItemRangeInserted(0, offers.size)
        binding.tvStatus.setOnClickListener(DialogClickListener(this, 6))
    }
}
