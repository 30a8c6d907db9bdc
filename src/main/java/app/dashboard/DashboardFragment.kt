/*
 * Builds and drives a dashboard screen for MainFragment. createContentView inflates the layout,
 * looks up every required child, groups the views into nested binding objects and stores them; the
 * base class then reaches single views through the overridden role properties and pushes state in
 * through the update methods. Each update method reads the shared binding and, for server data,
 * the repositories inherited from MainFragment, then sets the matching views' visibility and text.
 * VPN state changes also swap the root's constraints, with an animated transition, through one
 * reused ConstraintStates object. Every view access except updateTimer assumes the binding is set,
 * so calls must fall between createContentView and clearBindings.
 */
package app.dashboard

import ads.AdTabStrategy
import billing.ObserverAdapter as ActionObserver
import billing.TrafficHistory as TrafficStats
import app.main.MainFragment
import billing.ViewAction
import app.belnovia.ConnectionState
import constraints.ConstraintStates
import config.ConfigBuilder
import databinding.ContentDashboardBinding
import databinding.FragmentDashboardBinding
import databinding.LoaderBinding
import databinding.ServerCardBinding
import app.billing.ui.ClickHandler
import app.billing.ui.TabSelectionHandler
import network.NetworkStateHandler
import panels.BottomPanelBinding
import servers.ServerViewUtils
import app.ui.helpers.StatusViewBinder
import com.google.android.material.tabs.TabLayoutMediator as TabPagerMediator
import androidx.transition.TransitionManager as TransitionHelper
import views.ViewLookup
import bindings.ContentBinding
import bindings.FragmentAppSelectorBinding

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.core.share.data.extensions.AllServerTestStatus
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.extensions.SubscriptionStatus
import com.google.android.material.tabs.TabLayout

/**
 * The overridden properties pair MainFragment's role names with concrete views, and several names
 * differ from the view they return: uploadText returns tvPurchase and connectButton returns
 * adIcon. When changing a view, go by the getter.
 */
class DashboardFragment : MainFragment() {

    /**
     * Backing field for the binding. It is null before createContentView and after clearBindings.
     */
    private var _binding: FragmentDashboardBinding? = null
    /**
     * Public accessor that reads and writes the same backing field with no extra logic.
     * createContentView and clearBindings both go through it.
     */
    var binding: FragmentDashboardBinding?
        get() = _binding
        set(value) {
            _binding = value
        }
    /**
     * Non-null access for the update methods. The !! throws NullPointerException if any of them
     * runs while the binding is null, for example after clearBindings.
     */
    private val b: FragmentDashboardBinding
        get() = _binding!!

    /**
     * Each role getter re-reads the binding on every access and casts the stored view. A layout
     * whose view has another type fails with ClassCastException on first access, not at inflation.
     */
    override val statusLayout: ConstraintLayout
        get() = b.connectionSection.root as ConstraintLayout
    override val mainLayout: ConstraintLayout
        get() = b.content.bottomPanel.root as ConstraintLayout
    override val adContainer: FrameLayout
        get() = b.adContainer
    override val timerContainer: FrameLayout
        get() = b.content.vpnFrame
    override val overlayContainer: FrameLayout
        get() = b.content.bannerContainer.frame as FrameLayout
    override val downloadContainer: FrameLayout
        get() = b.overlayFrame.frame as FrameLayout
    override val bottomBinding: FragmentAppSelectorBinding
        get() = b.content.layoutWatchAd
    override val uploadText: TextView
        get() = b.content.tvPurchase

    override val titleText: TextView
        get() = b.content.serverRealTestResult
    override val serverLayout: LinearLayout
        get() = b.content.serverCard.container as LinearLayout
    override val statusText: LinearLayout
        get() = b.serverConfig.serverListContainer as LinearLayout
    override val menuButton: ImageView
        get() = b.serverConfig.logoIcon as ImageView
    override val helpButton: ImageView
        get() = b.serverConfig.speedTestIcon as ImageView
    override val shareButton: LinearLayout
        get() = b.serverConfig.countryRow as LinearLayout
    override val connectButton: ImageView
        get() = b.adSection.adIcon as ImageView

    /**
     * Exposes the fragment's own lifecycle rather than the view lifecycle, which the observer in
     * updateUi uses instead.
     */
    override val lifecycleOwner: Lifecycle
        get() = lifecycle

    /**
     * One instance is shared by every updateVpnState call. Each branch refills it from the current
     * root with cloneFrom before selecting and applying.
     */
    val constraintSet = ConstraintStates()

    /**
     * Hands the analyticsHelper inherited from the base class to outside callers.
     */
    fun getAnalytics() = analyticsHelper

    /**
     * Wires the header tabs, the connect-mode observer and every click listener. It reads through
     * b, so it must run after createContentView has set the binding.
     */
    override fun updateUi() {
        val tabLayout = (b.connectionSection.header as NetworkStateHandler).tabLayout as TabLayout
        val viewPager = (b.connectionSection.header as NetworkStateHandler).viewPager as ViewPager2
        // Each call builds a new adapter and adds the listeners below again rather than reusing
        // earlier ones.
        val adapter = ProxyApiService(requireActivity())
        viewPager.adapter = adapter
        // TabLayoutMediator requires the pager adapter to be set before attach, which is why the
        // adapter assignment comes first. attach then builds the tabs from the adapter and passes
        // each one to AdTabStrategy.
        TabPagerMediator(
            tabLayout, viewPager, AdTabStrategy(this, 4)
        ).attach()

        tabLayout.addOnTabSelectedListener(TabSelectionHandler(this, 3))
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the ViewAction holding tabLayout gets no values for a view that is gone.
        settingsRepository.connectModeLiveData.observe(
            viewLifecycleOwner,
            ActionObserver(
                7, ViewAction(tabLayout, 9)
            )
        )

        (b.serverConfig.speedTestRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 0))
        // All nine rows get a SettingsClickListener with the same fragment and a distinct integer
        // from 0 through 8. That integer is the only argument that differs between them.
        b.content.unlockButton.setOnClickListener(SettingsClickListener(this, 1))
        (b.serverConfig.vpnRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 2))
        (b.serverConfig.accountRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 3))
        (b.serverConfig.supportRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 4))
        (b.serverConfig.languageRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 5))
        (b.serverConfig.sectionRow as LinearLayout).setOnClickListener(SettingsClickListener(this, 6))
        ((b.connectionSection.header as NetworkStateHandler).settingsIcon as ImageView)
            .setOnClickListener(SettingsClickListener(this, 7))
        (b.content.serverCard.serverCardButton as LinearLayout).setOnClickListener(SettingsClickListener(this, 8))
        // The bandwidth bar's header uses ClickHandler instead, which receives the bar binding
        // itself along with the fragment.
        val bandwidthBar = b.content.bandwidthBar
        (bandwidthBar.header as ImageView).setOnClickListener(ClickHandler(8, bandwidthBar, this))
    }

    /**
     * The flag is applied inverted to both frames: true hides the overlay frame and the banner
     * frame, and false shows them.
     */
    override fun setLoading(visible: Boolean) {
        (b.overlayFrame.frame as FrameLayout).isVisible = !visible
        (b.content.bannerContainer.frame as FrameLayout).isVisible = !visible
    }

    /**
     * The safe-call return makes this the only update method that quietly does nothing once the
     * binding is gone, so a tick arriving after clearBindings is dropped instead of throwing.
     */
    override fun updateTimer(time: Long) {
        val current = _binding ?: return
        // Integer division truncates, so leftover milliseconds are dropped. For example, 3,723,999
        // ms gives 3723 s, then h 1, m 2, s 3 and the text "01:02:03".
        val seconds = time / 1000
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        // %02d only pads to a minimum of two digits. 360,000,000 ms is 100 hours and prints
        // "100:00:00".
        current.content.countdownText.text = String.format("%02d:%02d:%02d", h, m, s)
    }

    /**
     * While pulling, this shows a progress bar and a count. When done, it shows the status icon
     * with the count; on error, it shows the error string. Any other status leaves these views as
     * they are.
     */
    override fun updateConfigStatus(status: ConfigStatus) {
        when (status) {
            ConfigStatus.Pulling -> {
                b.serverConfig.serverCountText.isVisible = true
                (b.serverConfig.configProgress as ProgressBar).isVisible = true
                b.serverConfig.serverStatusIcon.isVisible = false
                // The count comes from the repository's current LiveData value, not from the
                // status object. A null config or null list falls back to the error string, while
                // an empty but present list shows "0".
                val num = (serverConfigRepository.serverConfigLiveData.value)?.serverList?.size
                if (num == null) {
                    StatusViewBinder.setErrorText(
                        b.serverConfig.serverCountText, getString(2131886274)
                    )
                } else {
                    // Pulling shows the count with neutral styling, whereas Done shows the same
                    // number as success text.
                    StatusViewBinder.setNeutralText(
                        b.serverConfig.serverCountText, num.toString()
                    )
                }
            }

            is ConfigStatus.Done -> {
                b.serverConfig.serverCountText.isVisible = true
                (b.serverConfig.configProgress as ProgressBar).isVisible = false
                b.serverConfig.serverStatusIcon.isVisible = true
                val num = (serverConfigRepository.serverConfigLiveData.value)?.serverList?.size
                if (num == null) {
                    StatusViewBinder.setErrorText(
                        b.serverConfig.serverCountText, getString(2131886274)
                    )
                } else {
                    StatusViewBinder.setSuccessText(
                        b.serverConfig.serverCountText, num.toString()
                    )
                }
            }

            // Error ignores the repository and always shows the error string, with the progress
            // hidden and the status icon shown as in Done.
            ConfigStatus.Error -> {
                b.serverConfig.serverCountText.isVisible = true
                (b.serverConfig.configProgress as ProgressBar).isVisible = false
                b.serverConfig.serverStatusIcon.isVisible = true
                StatusViewBinder.setErrorText(
                    b.serverConfig.serverCountText, getString(2131886274)
                )
            }

            else -> Unit
        }
    }

    /**
     * Testing hides the count and hint and shows the progress bar. Done reverses that and writes
     * availableCount as success text. Other statuses change nothing.
     */
    override fun updateServerTests(status: AllServerTestStatus) {
        when (status) {
            is AllServerTestStatus.Testing -> {
                b.serverConfig.testCountText.isVisible = false
                b.serverConfig.testHintText.isVisible = false
                (b.serverConfig.testProgress as ProgressBar).isVisible = true
            }

            is AllServerTestStatus.Done -> {
                b.serverConfig.testCountText.isVisible = true
                b.serverConfig.testHintText.isVisible = true
                (b.serverConfig.testProgress as ProgressBar).isVisible = false
                StatusViewBinder.setSuccessText(
                    b.serverConfig.testCountText, status.availableCount.toString()
                )
            }

            else -> Unit
        }
    }

    override fun updateSubscription(status: SubscriptionStatus) {
        // Delegates entirely to StatusViewBinder. requireContext throws IllegalStateException if
        // the fragment is not attached.
        StatusViewBinder.bindSubscription(b.adSection, requireContext(), status)
    }

    /**
     * Rebinds the server card from three sources in turn: the server itself, speedTestRepository
     * and serverStatusRepository.
     */
    override fun updateServer(server: ProxyServer) {
        ServerViewUtils.bindServerInfo(b.content.serverCard, server)
        ServerViewUtils.bindServerTestStatus(b.content.serverCard, speedTestRepository, server)
        ServerViewUtils.bindServerStatus(b.content.serverCard, serverStatusRepository, server)
    }

    /**
     * Refreshes only the test-status part of the server card for the currently selected server.
     * With no selection the card is left untouched.
     */
    override fun updateConnectionState() {
        val serverCard = b.content.serverCard
        val service = speedTestRepository
        val server = serverConfigRepository.selectedServerLiveData.value ?: return
        ServerViewUtils.bindServerTestStatus(serverCard, service, server)
    }

    /**
     * Same pattern as updateConnectionState, but for the status part, read from
     * serverStatusRepository.
     */
    override fun showNotice() {
        val serverCard = b.content.serverCard
        val repository = serverStatusRepository
        val server = serverConfigRepository.selectedServerLiveData.value ?: return
        ServerViewUtils.bindServerStatus(serverCard, repository, server)
    }

    /**
     * A true value for hidden removes the section row with GONE, so it takes no layout space;
     * false makes it visible again.
     */
    override fun setConnectEnabled(hidden: Boolean) {
        val sectionRow = b.serverConfig.sectionRow as LinearLayout
        if (hidden) {
            sectionRow.visibility = View.GONE
        } else {
            sectionRow.visibility = View.VISIBLE
        }
    }

    /**
     * Both badges always receive the text, even when hidden. A count of 0 or below hides both: 3
     * shows "3" in each place, while 0 hides them with their text set to "0".
     */
    override fun updateBadge(count: Int) {
        b.serverConfig.tvSettingsBadge.text = count.toString()
        b.content.tvSettingsBadge.text = count.toString()
        if (count > 0) {
            b.serverConfig.tvSettingsBadge.isVisible = true
            b.content.tvSettingsBadge.isVisible = true
        } else {
            b.serverConfig.tvSettingsBadge.isVisible = false
            b.content.tvSettingsBadge.isVisible = false
        }
    }

    /**
     * Ordinals 0 and 4 show the main panel and hide the countdown. Ordinal 2 shows the status
     * section with the countdown. Ordinal 1 only hides the connecting indicator, without touching
     * the root constraints.
     */
    override fun updateVpnState(connectStatus: ConnectionState) {
        // Ordinals 0 and 4 share one layout; states not listed leave the views unchanged
        when (connectStatus.ordinal) {
            0, 4 -> {
                // Only the connect panel shows, not the tap-to-disconnect card.
                mainLayout.isVisible = true
                statusLayout.isVisible = false
                ServerViewUtils.setConnectingVisible(b.connectionSection, true)
                // beginDelayedTransition captures the current scene so that changes made before
                // the next frame are animated. It therefore has to run before applyTo.
                TransitionHelper.beginDelayedTransition(b.root, null)
                constraintSet.cloneFrom(b.root)
                constraintSet.select(4)
                constraintSet.applyTo(b.root)
                // Clears any constraint set stored on the ConstraintLayout itself, so the
                // constraints just applied are the ones laid out. requestLayout then schedules a
                // new layout pass.
                b.root.setConstraintSet(null)
                b.root.requestLayout()
                // The countdown stays hidden here and is shown only by ordinal 2.
                b.content.countdownText.isVisible = false
            }

            1 -> {
                ServerViewUtils.setConnectingVisible(b.connectionSection, false)
            }

            2 -> {
                // Hides the main panel and shows the status section, the reverse of ordinals 0 and
                // 4, and also hides the connecting progress bar.
                mainLayout.isVisible = false
                statusLayout.isVisible = true
                (b.connectionSection.progress as ProgressBar).isVisible = false
                // Here the clone comes before beginDelayedTransition, the reverse of the 0/4
                // branch. The transition still starts before applyTo, so the change is animated.
                constraintSet.cloneFrom(b.root)
                TransitionHelper.beginDelayedTransition(b.root, null)
                b.content.countdownText.isVisible = true
                constraintSet.select(3)
                constraintSet.applyTo(b.root)
                b.root.setConstraintSet(null)
                b.root.requestLayout()
            }
        }
    }

    /**
     * The bandwidth section shows only when connected, not premium, and with at least one of
     * duration or speed present. A null premium value counts as not premium, because only true is
     * excluded.
     */
    override fun updateVpnBandwidth(
        duration: Long?, speedInfo: BandwidthInfo?, connectStatus: ConnectionState
    ) {
        if (connectStatus == ConnectionState.CONNECTED && premiumRepository.premiumState.value != true && (duration != null || speedInfo != null)) {
            // Uptime uses the same hour, minute and second split as updateTimer: 65,000 ms gives
            // 65 s and "00:01:05".
            if (duration != null) {
                b.content.bandwidthGroup.isVisible = true
                b.content.uptimeLabel.isVisible = true
                b.content.uptimeValue.isVisible = true
                val seconds = duration / 1000
                val h = seconds / 3600
                val m = (seconds % 3600) / 60
                val s = seconds % 60
                b.content.uptimeValue.text = String.format("%02d:%02d:%02d", h, m, s)
            } else {
                b.content.uptimeLabel.isVisible = false
                b.content.uptimeValue.isVisible = false
            }

            // Either present value turns bandwidthGroup on. Since the outer check guarantees one
            // is non-null, the group is always shown in this branch, while the uptime and bar
            // parts hide independently.
            if (speedInfo != null) {
                b.content.bandwidthGroup.isVisible = true
                (b.content.bandwidthBar.root as ConstraintLayout).isVisible = true
                StatusViewBinder.bindBandwidth(b.content.bandwidthBar, speedInfo)
            } else {
                (b.content.bandwidthBar.root as ConstraintLayout).isVisible = false
            }
        } else {
            // Only the group is hidden here. The inner labels and bar keep their last visibility
            // and come back that way when the group is shown again.
            b.content.bandwidthGroup.isVisible = false
        }
    }

    /**
     * Totals go through a string resource with the formatted size as its argument, while session
     * values show the bare formatted size. Formatter.formatFileSize picks the unit and locale
     * formatting from the byte count.
     */
    override fun updateUiState(traffic: TrafficStats) {
        b.content.apply {
            totalUploadText.text =
                getString(2131886618, Formatter.formatFileSize(context, traffic.totalUpload))
            sessionUploadText.text = Formatter
                .formatFileSize(context, traffic.sessionUpload)
            totalDownloadText.text =
                getString(2131886618, Formatter.formatFileSize(context, traffic.totalDownload))
            sessionDownloadText.text = Formatter
                .formatFileSize(context, traffic.sessionDownload)
        }
    }

    /**
     * Inflates the layout without attaching it to container. Each child is fetched with required,
     * so a missing view throws immediately. The views are then grouped into nested binding
     * objects, the whole binding is stored, and the root is returned.
     */
    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?
    ): ConstraintLayout {
        val root = inflater.inflate(2131492942, container, false)
        // Later lookups are scoped to the parent they are called on. The same id is looked up
        // under different parents elsewhere in this method.
        val contentScroll = root.required<View>(2131296478)
        val bandwidthGroup = contentScroll.required<ConstraintLayout>(2131296433)
        val unlockButton = contentScroll.required<LinearLayout>(2131296457)
        val bottomPanelView = contentScroll.required<View>(2131296479)
        val bottomPanelRoot = bottomPanelView as ConstraintLayout
        // Calls whose result is discarded serve only as presence checks: required throws if the
        // view is absent even though it is not kept.
        bottomPanelView.required<ImageView>(2131296636)
        bottomPanelView.required<TextView>(2131296959)
        bottomPanelView.required<TextView>(2131297002)
        // Only the panel root goes into BottomPanelBinding. The three lookups just above are
        // presence checks.
        val bottomPanel = BottomPanelBinding(bottomPanelRoot, 13)
        val headerDivider = contentScroll.required<View>(2131296480)
        contentScroll.required<ImageView>(2131296481)
        val totalDownloadText = contentScroll.required<TextView>(2131296482)
        contentScroll.required<TextView>(2131296483)
        val sessionDownloadText = contentScroll.required<TextView>(2131296484)
        val trafficDivider = contentScroll.required<View>(2131296485)
        contentScroll.required<ImageView>(2131296486)
        val totalUploadText = contentScroll.required<TextView>(2131296487)
        contentScroll.required<TextView>(2131296488)
        val sessionUploadText = contentScroll.required<TextView>(2131296489)
        val vpnFrame = contentScroll.required<FrameLayout>(2131296492)
        val bandwidthBar = ContentBinding.bind(contentScroll.required<View>(2131296658))
        val serverCard = ServerCardBinding.bind(contentScroll.required<View>(2131296659))
        val layoutWatchAd = FragmentAppSelectorBinding.bind(contentScroll.required<View>(2131296661))
        val bannerFrame = contentScroll.required<View>(2131296759) as FrameLayout
        val bannerContainer = ConfigBuilder(bannerFrame, 14)
        val serverRealTestResult = contentScroll.required<TextView>(2131296885)
        val countdownText = contentScroll.required<AppCompatTextView>(2131297003)
        contentScroll.required<TextView>(2131297032)
        val uptimeLabel = contentScroll.required<TextView>(2131297047)
        val uptimeValue = contentScroll.required<TextView>(2131297048)
        val tvPurchase = contentScroll.required<TextView>(2131297073)
        val tvSettingsBadgeContent = contentScroll.required<TextView>(2131297085)
        // Arguments are positional, so this order must match ContentDashboardBinding's
        // constructor. A swapped pair of views of the same type still compiles and binds the wrong
        // view.
        val content = ContentDashboardBinding(
            bandwidthGroup,
            unlockButton,
            bottomPanel,
            headerDivider,
            totalDownloadText,
            sessionDownloadText,
            trafficDivider,
            totalUploadText,
            sessionUploadText,
            vpnFrame,
            bandwidthBar,
            serverCard,
            layoutWatchAd,
            bannerContainer,
            serverRealTestResult,
            countdownText,
            uptimeLabel,
            uptimeValue,
            tvPurchase,
            tvSettingsBadgeContent
        )
        val adContainer = root.required<FrameLayout>(2131296492)
        val spacer = root.required<View>(2131296559)
        val header = root.required<View>(2131296592)
        val headerLayer = header.required<ConstraintLayout>(2131296427)
        val tabsView = header.required<View>(2131296476)
        val settingsIcon = tabsView.required<ImageView>(2131296639)
        val tabLayout = tabsView.required<TabLayout>(2131296929)
        val viewPager = tabsView.required<ViewPager2>(2131297134)
        // Wraps the three tab views together. This is how updateUi later reaches tabLayout,
        // viewPager and settingsIcon through connectionSection.header.
        val tabs = NetworkStateHandler(settingsIcon, tabLayout, viewPager, 6, false)
        val headerIcon = header.required<ImageView>(2131296636)
        val connectingProgress = header.required<ProgressBar>(2131296806)
        val serverNameText = header.required<TextView>(2131296959)
        val serverLogText = header.required<TextView>(2131297002)
        val connectionSection = ConnectionSectionBinding(
            headerLayer, tabs, headerIcon, connectingProgress, serverNameText, serverLogText
        )
        val overlayView = root.required<View>(2131296759) as FrameLayout
        val overlayFrame = ConfigBuilder(overlayView, 14)
        val serverPanel = root.required<View>(2131296776)
        val firstRow = serverPanel.required<LinearLayout>(2131296426)
        val secondRow = serverPanel.required<LinearLayout>(2131296428)
        val thirdRow = serverPanel.required<LinearLayout>(2131296430)
        val fourthRow = serverPanel.required<LinearLayout>(2131296449)
        serverPanel.required<ConstraintLayout>(2131296454)
        val fifthRow = serverPanel.required<LinearLayout>(2131296455)
        val sixthRow = serverPanel.required<LinearLayout>(2131296457)
        val seventhRow = serverPanel.required<LinearLayout>(2131296458)
        serverPanel.required<ConstraintLayout>(2131296466)
        val eighthRow = serverPanel.required<LinearLayout>(2131296467)
        val firstIcon = serverPanel.required<ImageView>(2131296650)
        val secondIcon = serverPanel.required<ImageView>(2131296651)
        val firstProgress = serverPanel.required<ProgressBar>(2131296792)
        val secondProgress = serverPanel.required<ProgressBar>(2131296794)
        serverPanel.required<TextView>(2131297078)
        val firstLabel = serverPanel.required<TextView>(2131297079)
        val secondLabel = serverPanel.required<TextView>(2131297080)
        val tvSettingsBadge = serverPanel.required<TextView>(2131297085)
        val thirdLabel = serverPanel.required<TextView>(2131297099)
        val fourthLabel = serverPanel.required<TextView>(2131297102)
        serverPanel.required<TextView>(2131297103)
        // Also positional: seventeen views in constructor order, eight rows followed by two icons,
        // two progress bars and five text views.
        val serverConfig = LoaderBinding(
            firstRow,
            secondRow,
            thirdRow,
            fourthRow,
            fifthRow,
            sixthRow,
            seventhRow,
            eighthRow,
            firstIcon,
            secondIcon,
            firstProgress,
            secondProgress,
            firstLabel,
            secondLabel,
            tvSettingsBadge,
            thirdLabel,
            fourthLabel
        )
        val adSection = FragmentAppSelectorBinding.bindAdSection(root.required<View>(2131296801))
        // This cast requires the inflated layout's root to be a ConstraintLayout; any other root
        // type fails here with ClassCastException.
        val container2 = root as ConstraintLayout
        // A presence check only; the scroll view is not stored.
        root.required<NestedScrollView>(2131296851)
        // Assigning through the setter is what makes b usable, and every update method except
        // updateTimer depends on this having run.
        binding = FragmentDashboardBinding(
            content,
            adContainer,
            spacer,
            connectionSection,
            overlayFrame,
            serverConfig,
            adSection,
            container2
        )
        // The returned root is the same object stored as the binding's last argument.
        return container2
    }

    /**
     * Drops the whole binding. After this, every update method except updateTimer throws from b.
     */
    override fun clearBindings() {
        binding = null
    }

    // Looks up a required descendant view; a missing one fails with its resource name
    private inline fun <reified T : View> View.required(@IdRes id: Int): T {
        // A missing view throws NullPointerException naming the resource. getResourceName itself
        // throws Resources.NotFoundException if the id is unknown to the resources.
        return ViewLookup.findChildViewById<T>(this, id) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(resources.getResourceName(id))
        )
    }

}
