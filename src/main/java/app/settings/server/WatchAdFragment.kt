/*
 * A full-screen dialog that shows the user's bandwidth and ad load status, with buttons to go
 * back, watch an ad, remove ads or take the manual option. onViewCreated gives each button a
 * ButtonClickListener with actions 0 to 3. It observes traffic and ad status, each through a
 * StatusObserver wrapped in ObserverAdapter. Those observers are tied to viewLifecycleOwner, so
 * they stop with the view.
 */
package app.settings.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.di.HiltDialogFragment as DialogFragment
import app.ads.AdManager
import app.network.AnalyticsReporter
import app.billing.ui.ClickHandler
import app.databinding.FragmentAppSelectorBinding
import billing.TrafficManager
import billing.UiRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import billing.ObserverAdapter
import com.galvino.vpn.R

@AndroidEntryPoint
class WatchAdFragment : DialogFragment() {

    /**
     * Set in onCreateView. ButtonClickListener and StatusObserver reach the views through it with
     * non-null assertions.
     */
    var binding: FragmentAppSelectorBinding? = null

    /**
     * Hilt injects these when the fragment attaches. ButtonClickListener reads adManager,
     * uiRepository and analyticsHelper from here.
     */
    @Inject lateinit var trafficRepository: TrafficManager
    @Inject lateinit var adManager: AdManager
    @Inject lateinit var uiRepository: UiRepository
    @Inject lateinit var analyticsHelper: AnalyticsReporter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_VPN_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppSelectorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            backHandler.setOnClickListener(ButtonClickListener(this@WatchAdFragment, 0))
            // The title is shown only when a message argument is present; otherwise its layout
            // visibility is kept.
            val message = requireArguments().getString("com.galvino.coreKEY_MESSAGE")
            message?.let {
                viewTitle.text = it
                viewTitle.isVisible = true
            }
        }

        trafficRepository.bandwidthInfoLive.observe(viewLifecycleOwner, ObserverAdapter(11, StatusObserver(this, 0)))
        val bandwidthInfoBinding = binding!!.layoutBandwidthInfo
        bandwidthInfoBinding.header.setOnClickListener(ClickHandler(8, bandwidthInfoBinding, this))
        adManager.statusView.observe(viewLifecycleOwner, ObserverAdapter(11, StatusObserver(this, 1)))
        binding!!.layoutWatchAd.root.apply {
            setOnClickListener(ButtonClickListener(this@WatchAdFragment, 1))
        }
        binding!!.removeAds.apply {
            setOnClickListener(ButtonClickListener(this@WatchAdFragment, 2))
        }
        binding!!.manual.apply {
            // Action 3 falls into ButtonClickListener's else branch, which posts pending action 2
            // and closes.
            setOnClickListener(ButtonClickListener(this@WatchAdFragment, 3))
        }
    }
}
