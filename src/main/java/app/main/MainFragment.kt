/*
 * The abstract home screen of a VPN client: it wires injected repositories and activity-scoped
 * view models to the UI, and leaves the layout, view references and all rendering to subclasses
 * through abstract members. onCreate sets up billing and its flow collectors, refreshes the config
 * and preloads ads. onViewCreated then attaches LiveData observers and coroutine collectors bound
 * to the view lifecycle, and gives each view a click listener tagged with an index. A connect
 * request runs from onConnectClick through checks on the server, premium state, mode and tests, to
 * showAdThenConnect and then connectVpn. handleVpnState stops a non-premium connection when its
 * timer runs out or its bandwidth is used up.
 */
package app.main

import android.animation.ObjectAnimator
import android.app.Activity
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.AllServerTestStatus
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.extensions.SubscriptionStatus
import com.galvino.core.share.data.extensions.TcpTestStatus
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.ConnectMode
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import billing.ConnectModeManager
import billing.GooglePremiumRepository
import billing.ObserverAdapter
import billing.OfferFlowCollector
import billing.PremiumFlowCollector
import billing.PremiumLiveDataHolder
import billing.ProductFlowCollector
import billing.ServerConfigRepository
import billing.ServerStatusRepository
import billing.SpeedTestManager
import billing.SubscriptionSyncJob
import billing.TipRepository
import billing.TrafficManager
import billing.UiRepository
import app.ads.AdManager
import app.settings.server.ActionDialogFragment
import app.settings.server.MessageDialogFragment
import app.settings.server.MessageDialogFragment2
import app.network.AdBannerHelper
import app.network.DeviceInfo
import app.network.ExecutorPools
import app.network.AnalyticsReporter
import app.config.NetworkMonitorViewModel
import app.config.PremiumViewModel
import app.config.ServerConfigViewModel2
import app.config.SpeedTestViewModel2
import app.settings.V2raySettings
import app.belnovia.ConnectManager
import app.belnovia.ConnectionState
import app.billing.ui.MultiActionFunction
import com.skydoves.balloon.Balloon as PopupController
import app.pager.AppHolder
import app.core.AppContextHolder
import bindings.FragmentAppSelectorBinding
import com.galvino.vpn.R
import billing.TrafficHistory as UiState

/**
 * Hilt fills the lateinit fields when the fragment attaches, so they can be read from onCreate
 * onward; reading one earlier throws UninitializedPropertyAccessException.
 */
@AndroidEntryPoint
abstract class MainFragment : HiltFragmentBase() {

    /**
     * premiumState counts as premium only when its value is exactly true, so a null value before
     * the first emission is treated as non-premium by handleVpnState and onConnectClick.
     */
    @Inject
    lateinit var premiumRepository: PremiumLiveDataHolder

    @Inject
    lateinit var googlePremiumRepository: GooglePremiumRepository

    /**
     * onConnectClick reads connectModeLiveData; ConnectMode.Auto skips the per-server test and
     * config checks.
     */
    @Inject lateinit var settingsRepository: ConnectModeManager

    @Inject
    lateinit var speedTestRepository: SpeedTestManager

    @Inject
    lateinit var serverConfigRepository: ServerConfigRepository

    @Inject
    lateinit var serverStatusRepository: ServerStatusRepository

    var popupController: PopupController? = null

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var adBannerHelper: AdBannerHelper

    @Inject
    lateinit var tipRepository: TipRepository

    @Inject
    lateinit var uiRepository: UiRepository

    @Inject
    lateinit var vpnCore: ConnectManager

    @Inject
    lateinit var trafficRepository: TrafficManager

    @Inject
    lateinit var configStore: ConfigStore

    @Inject
    lateinit var systemHelper: DeviceInfo

    @Inject
    lateinit var packageHelper: AppHolder

    /**
     * Scoped to the host activity, so sibling fragments share the same instance and it outlives
     * this fragment's view.
     */
    val configViewModel: ServerConfigViewModel2 by activityViewModels()

    internal val premiumViewModel: NetworkMonitorViewModel by activityViewModels()

    val vpnViewModel: SpeedTestViewModel2 by activityViewModels()

    val serverViewModel: PremiumViewModel by activityViewModels()

    var animator: ObjectAnimator? = null

    /**
     * Registered during field initialization because registerForActivityResult must be called
     * before the fragment is created. Only RESULT_OK starts the connection; a refused consent does
     * nothing.
     */
    val vpnPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                vpnCore.updateConnectInfo(requireContext(), serverConfigRepository)
            }
        }

    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    /**
     * The returned layout becomes the fragment's root view in onCreateView, and every abstract
     * view property below must resolve against it before onViewCreated runs.
     */
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): ConstraintLayout

    abstract fun updateUi()

    abstract fun updateServerTests(value: AllServerTestStatus)

    abstract fun updateTimer(elapsed: Long)

    /**
     * timerValue is the remaining time in milliseconds, or null when no auto-disconnect duration
     * is set; it can be zero or negative once the time is used up.
     */
    abstract fun updateVpnBandwidth(timerValue: Long?, traffic: BandwidthInfo?, state: ConnectionState)

    abstract fun updateConfigStatus(status: ConfigStatus)

    abstract fun updateServer(value: ProxyServer)

    abstract fun updateConnectionState()

    abstract fun updateBadge(value: Int)

    abstract fun showNotice()

    abstract fun updateSubscription(status: SubscriptionStatus)

    abstract fun updateUiState(state: UiState)

    abstract fun updateVpnState(state: ConnectionState)

    abstract fun setConnectEnabled(enabled: Boolean)

    abstract fun setLoading(value: Boolean)

    /**
     * Called from onDestroyView after super, so subclasses release their view references there.
     */
    abstract fun clearBindings()

    abstract val connectButton: ImageView

    abstract val statusText: LinearLayout

    abstract val titleText: TextView

    abstract val menuButton: ImageView

    abstract val shareButton: LinearLayout

    abstract val helpButton: ImageView

    abstract val bottomBinding: FragmentAppSelectorBinding

    abstract val adContainer: FrameLayout

    abstract val mainLayout: ConstraintLayout

    abstract val overlayContainer: FrameLayout

    abstract val statusLayout: ConstraintLayout

    abstract val serverLayout: LinearLayout

    /**
     * Read in onCreate, before any view exists, so it must not depend on the content view.
     */
    abstract val lifecycleOwner: androidx.lifecycle.Lifecycle

    abstract val uploadText: TextView

    abstract val downloadContainer: FrameLayout

    abstract val timerContainer: FrameLayout

    companion object {
        /**
         * Skipped for premium users. Example: with a duration of 3,600,000 ms and 3,600,500 ms
         * elapsed, the remaining time is -500, so a CONNECTED session is stopped. A duration of 0
         * gives null and turns the timer check off. The timer branch returns early, so only one
         * stop message is shown.
         */
        fun handleVpnState(
            fragment: MainFragment,
            elapsedMillis: Long,
            traffic: BandwidthInfo?,
            state: ConnectionState
        ) {
            val timerDuration = fragment.configStore.configAutoDisconnectDurationMillis

            // A positive duration counts down from elapsedMillis; zero or a negative value means
            // no limit.
            val remainingMillis = if (timerDuration > 0) timerDuration - elapsedMillis else null

            val isPremium = fragment.premiumRepository.premiumState.value == true

            // The UI is updated for every user before any limit check, so the counters refresh
            // even when nothing is stopped.
            fragment.updateVpnBandwidth(remainingMillis, traffic, state)

            if (fragment.premiumRepository.premiumState.value != true) {
                if (remainingMillis != null && remainingMillis <= 0 && state === ConnectionState.CONNECTED) {
                    val message = fragment.getString(2131886482)
                    fragment.getString(2131886467)
                    fragment.showVpnStoppedMessage(message)
                    return
                }
                if (traffic != null) {
                    // The session continues only if the limit flag is clear and the monthly and
                    // pool kilobytes together are above zero. For example, a monthly balance of 0
                    // and a pool of 0 sum to 0, so a connected session is stopped. A null traffic
                    // value skips this check.
                    if (!traffic.isBandwidthLimitReached && traffic.monthlyBandwidthLeftKiloBytes + traffic.bandwidthPoolLeftKillBytes > 0L) {
                        return
                    }
                    // A state other than CONNECTED only falls through, so nothing is stopped when
                    // no connection is up.
                    if (state === ConnectionState.CONNECTED) {
                        val message = fragment.getString(2131886480)
                        fragment.getString(2131886467)
                        fragment.showVpnStoppedMessage(message)
                    }
                }
            }
        }

        suspend fun ShowMessageDialogCoroutine(fragment: MainFragment, msg: String) {
            // The fully qualified name makes this call reach the top-level declaration in package
            // app.main, not this companion function of the same name.
            app.main.ShowMessageDialogCoroutine(fragment, msg).showMessageDialog()
        }

        /**
         * Used by onConnectClick when a speed test or config pull is running or the config failed;
         * confirming runs HomeActionFunction with index 2.
         */
        fun showConnectConfirmDialog(fragment: MainFragment, messageId: Int) {
            ActionDialogFragment.show(
                fm = fragment.childFragmentManager,
                message = fragment.getString(messageId),
                onConfirm = HomeActionFunction(fragment, 2)
            )
        }
    }

    /**
     * The connection is stopped at once; the dialog is shown later in the view lifecycle scope, so
     * it is dropped if the view is destroyed first. viewLifecycleOwner throws if this is called
     * while no view exists.
     */
    fun showVpnStoppedMessage(message: String) {
        vpnCore.stopConnection(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            ShowMessageDialogCoroutine(this@MainFragment, message)
        }
    }

    /**
     * Reached either directly or through an ad callback; in both cases the actual connect goes
     * through updateConnectInfo.
     */
    fun connectVpn() {
        // 确保 vpnCore 已注入
        vpnCore
        // Settings are read at call time, so a mode change takes effect on the next connect.
        val settings: V2raySettings = AppContextHolder.settings.value
        if (settings.prefMode == "VPN") {
            // prepare returns null when consent was already given; otherwise it returns the system
            // consent intent, and vpnPermissionLauncher handles the result.
            val intent = VpnService.prepare(requireContext())
            if (intent == null) {
                vpnCore.updateConnectInfo(requireContext(), serverConfigRepository)
            } else {
                vpnPermissionLauncher.launch(intent)
            }
        } else {
            // Modes other than "VPN" skip the VpnService consent step entirely.
            vpnCore.updateConnectInfo(requireContext(), serverConfigRepository)
        }
    }

    fun showAdThenConnect() {
        // With an ad available, HomeActionFunction with index 0 is passed as the callback; with
        // none, the connection starts right away.
        val hasAd = adManager.hasAd(requireActivity())
        if (hasAd) {
            adManager.showAd(requireActivity(), HomeActionFunction(this, 0))
        } else {
            connectVpn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires trafficRepository to be a LifecycleObserver; from here it follows this
        // lifecycle's events.
        lifecycleOwner.addObserver(trafficRepository)

        googlePremiumRepository.apply {
            // These launches use the repository's own scope and dispatchers, not a fragment
            // lifecycle scope.
            scope.launch(ExecutorPools.networkDispatcher) { SubscriptionSyncJob(this@apply).run() }
            // 创建并连接结算客户端
            val client = BillingClient.newBuilder(billingRepository.context)
                .setListener(billingRepository)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
            // The client is stored before startConnection, so the setup callback to
            // billingRepository can already read it.
            billingRepository.billingClient = client
            client.startConnection(billingRepository)
            scope.launch(ExecutorPools.diskDispatcher) { ProductFlowCollector(this@apply).run() }
            scope.launch(ExecutorPools.diskDispatcher) { PremiumFlowCollector(this@apply).run() }
            scope.launch(ExecutorPools.diskDispatcher) { OfferFlowCollector(this@apply).run() }
        }

        // Both ad loads use requireActivity, which is valid here because onCreate runs after
        // attach.
        configViewModel.refresh()
        adManager.loadAllAds(requireActivity())
        adManager.loadExtraAd(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createContentView(inflater, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearBindings runs after super, so view teardown in the base class happens first.
        clearBindings()
    }

    override fun onResume() {
        super.onResume()
        uiRepository.primaryColor.setValue(R.color.stateSuccess)
        uiRepository.secondaryColor.setValue(R.color.c_5)
        // The badge counts the unmet system settings, from 0 to 2. For example, disabled
        // notifications with unrestricted battery give 1. It is recomputed on every resume because
        // the user may change these settings while away.
        updateBadge((if (systemHelper.areNotificationsEnabled()) 0 else 1) + (if (systemHelper.isBatteryUnrestricted()) 0 else 1))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The banner is tied to viewLifecycleOwner so it follows the view, not the fragment.
        adBannerHelper.showConnectedAd(requireActivity(), viewLifecycleOwner, adContainer)
        updateUi()

        // Every observer uses viewLifecycleOwner, so it is removed with the view and a recreated
        // view does not stack duplicate observers.
        trafficRepository.trafficHistoryLive.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(6, this@MainFragment)))
        configViewModel.serverStatus.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(7, this@MainFragment)))
        premiumViewModel.isOnline.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(8, this@MainFragment)))

        // Each collector runs in the view lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            VpnStateCollector(this@MainFragment)()
        }

        trafficRepository.bandwidthInfoLive.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(9, this@MainFragment)))

        viewLifecycleOwner.lifecycleScope.launch {
            ConnectionStateCollector(this@MainFragment)()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            VpnPermissionCollector(this@MainFragment)()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            AdOrStatusCollector(this@MainFragment)()
        }

        vpnViewModel.testStatus.observe(viewLifecycleOwner, ObserverAdapter(11, TestStatusObserver(this@MainFragment) as (Any?) -> Any?))

        vpnCore.connectState.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(0, this@MainFragment)))
        serverConfigRepository.selectedServerLiveData.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(1, this@MainFragment)))
        speedTestRepository.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(2, this@MainFragment)))
        premiumRepository.premiumState.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(3, this@MainFragment)))
        serverViewModel.mediator.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(4, this@MainFragment)))
        adManager.statusView.observe(viewLifecycleOwner, ObserverAdapter(11, StatusHandler(5, this@MainFragment)))

        // Like the other collectors, this one runs in the view lifecycle scope, so it is cancelled
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            delayedLaunch()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            ServerStatusCollector(this@MainFragment)()
        }

        // Each view gets its own HomeClickListener, and the integer tells the listener which
        // action to run.
        statusText.setOnClickListener(HomeClickListener(this@MainFragment, 5))
        menuButton.setOnClickListener(HomeClickListener(this@MainFragment, 9))
        helpButton.setOnClickListener(HomeClickListener(this@MainFragment, 10))
        shareButton.setOnClickListener(HomeClickListener(this@MainFragment, 11))
        mainLayout.setOnClickListener(HomeClickListener(this@MainFragment, 12))
        statusLayout.setOnClickListener(HomeClickListener(this@MainFragment, 0))
        titleText.setOnClickListener(HomeClickListener(this@MainFragment, 1))
        timerContainer.setOnClickListener(HomeClickListener(this@MainFragment, 2))
        downloadContainer.setOnClickListener(HomeClickListener(this@MainFragment, 3))
        serverLayout.setOnClickListener(HomeClickListener(this@MainFragment, 4))
        connectButton.setOnClickListener(HomeClickListener(this@MainFragment, 6))
        uploadText.setOnClickListener(HomeClickListener(this@MainFragment, 7))
        (bottomBinding.root as LinearLayout).setOnClickListener(HomeClickListener(this@MainFragment, 8))
    }

    /**
     * The checks are ordered and the first match wins: no server, then a premium server for a
     * non-premium user, then Auto mode, then the TCP test state, then the config state, and
     * finally a plain connect.
     */
    fun onConnectClick() {
        val server = serverConfigRepository.selectedServerLiveData.value
        val mode = settingsRepository.connectModeLiveData.value
        val status = configViewModel.serverStatus.value
        when {
            server == null -> {
                val message = getString(2131886191)
                val dialog = MessageDialogFragment()
                val args = Bundle()
                // MessageDialogFragment reads its text from this argument key.
                args.putString("com.galvino.coreKEY_MESSAGE", message)
                dialog.arguments = args
                dialog.show(childFragmentManager, "InfoDialogFragment")
            }
            server.isPremium && (premiumRepository.premiumState.value != true) -> {
                // Shown on parentFragmentManager, unlike the other dialogs here; confirming runs
                // HomeActionFunction with index 1.
                MessageDialogFragment2.show(
                    fm = parentFragmentManager,
                    message = getString(2131886468),
                    confirmText = getString(2131886467),
                    onConfirm = HomeActionFunction(this@MainFragment, 1)
                )
            }
            // Auto mode goes straight to the ad-then-connect path and ignores test and config
            // status.
            mode == ConnectMode.Auto -> {
                showAdThenConnect()
            }
            else -> {
                when {
                    // While the server's TCP test is still running, the user must confirm before
                    // connecting.
                    speedTestRepository.getSpeedTestStatus(server).tcpTestStatus is TcpTestStatus.Testing -> {
                        showConnectConfirmDialog(this@MainFragment, 2131886190)
                    }
                    speedTestRepository.getSpeedTestStatus(server).tcpTestStatus is TcpTestStatus.Error -> {
                        // A failed TCP test asks for confirmation, and the selected server is
                        // passed to the action so it can be used after confirming.
                        ActionDialogFragment.show(
                            fm = childFragmentManager,
                            message = getString(2131886189),
                            onConfirm = MultiActionFunction(2, this@MainFragment, server)
                        )
                    }
                    // The config status is checked only after both TCP test cases, so a test in
                    // progress or failed takes precedence over a pending or failed config.
                    status == ConfigStatus.Pulling -> {
                        showConnectConfirmDialog(this@MainFragment, 2131886188)
                    }
                    status == ConfigStatus.Error -> {
                        showConnectConfirmDialog(this@MainFragment, 2131886187)
                    }
                    else -> {
                        showAdThenConnect()
                    }
                }
            }
        }
    }
}
