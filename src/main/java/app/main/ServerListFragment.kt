/*
 * Shows one tab of the server list. onCreateView inflates the layout, wraps a PanelBinding header
 * in a ContentBinding, loads the tab picked by the tab-index argument into ServerListViewModel,
 * and feeds the view model's mediator from config, selection, filter and sort sources.
 * onViewCreated then attaches a new ServerListAdapter, view-lifecycle observers and click
 * listeners. Hilt fields are filled in onAttach, before any view exists, through a lazily built
 * FragmentComponentManager and a wrapped context that getContext and onGetLayoutInflater hand out.
 * binding lives only from onCreateView to onDestroyView, while first-load work runs in
 * viewModelScope across view recreations.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import billing.ConnectModeManager
import billing.ObserverAdapter
import billing.ServerConfigRepository
import billing.SpeedTestManager
import billing.UiRepository
import app.billing.ui.DiagnosticsCallback
import app.binding.ContentBinding
import app.config.FlowWatcher
import app.config.ReconnectDelayRunner
import app.config.ServerListViewModel
import app.di.ActivityComponent
import app.network.AnalyticsReporter
import app.panel.PanelBinding
import app.server.select.ServerListAdapter
import app.strings.ObfuscatedStrings
import app.belnovia.ConnectManager
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.TabMode
import com.galvino.core.share.data.store.ConnectMode
import dagger.hilt.android.flags.FragmentGetContextFix
import app.di.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ServerListFragment : Fragment(), GeneratedComponentManager<Any> {

    /**
     * Every findChildViewById below throws NullPointerException naming the missing resource, so a
     * layout lacking any of these views fails here rather than later; header views are searched
     * inside diagnosticsLayout, list views inside rootView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 1. 先填充布局，生成 rootView
        val rootView = inflater.inflate(2131492946, container, false)

        // 2. 绑定子 View
        val diagnosticsLayout = ViewBindings.findChildViewById<View>(rootView, 2131296470)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(2131296470)}")
        val statusHeaderLayout = ViewBindings.findChildViewById<ConstraintLayout>(diagnosticsLayout, 2131296436)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296436)}")
        val favoriteServersLayout = ViewBindings.findChildViewById<LinearLayout>(diagnosticsLayout, 2131296468)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296468)}")
        val groupServersLayout = ViewBindings.findChildViewById<LinearLayout>(diagnosticsLayout, 2131296469)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296469)}")
        val locationFlagView = ViewBindings.findChildViewById<ImageView>(diagnosticsLayout, 2131296624)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296624)}")
        val settingsIconImage = ViewBindings.findChildViewById<ImageView>(diagnosticsLayout, 2131296652)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296652)}")
        val tabBarLayout = ViewBindings.findChildViewById<ProgressBar>(diagnosticsLayout, 2131296795)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131296795)}")
        val alternatingLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297015)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297015)}")
        val locationLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297016)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297016)}")
        val serverNameLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297020)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297020)}")
        val connectionStatusLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297021)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297021)}")
        val securityStatusLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297086)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297086)}")
        val errorLabel = ViewBindings.findChildViewById<TextView>(diagnosticsLayout, 2131297087)
            ?: throw NullPointerException("Missing required view with ID: ${diagnosticsLayout.resources.getResourceName(2131297087)}")
        // The cast throws ClassCastException unless the diagnostics view is a
        // HorizontalScrollView.
        val horizontalScrollView = diagnosticsLayout as HorizontalScrollView

        // 3. 构建头部 PanelBinding 对象
        val headerBinding = PanelBinding()
        // Only these nine header views go into PanelBinding, and later code in this class reaches
        // the header only through it.
        headerBinding.statusHeader = statusHeaderLayout
        headerBinding.favoriteServers = favoriteServersLayout
        headerBinding.groupServers = groupServersLayout
        headerBinding.settingsIcon = settingsIconImage
        headerBinding.progressBar = tabBarLayout
        headerBinding.statusLabel = alternatingLabel
        headerBinding.serverNameLabel = serverNameLabel
        headerBinding.connectionStatusLabel = connectionStatusLabel
        headerBinding.errorLabel = errorLabel

        val serverRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, 2131296884)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(2131296884)}")
        val serverCountLabel = ViewBindings.findChildViewById<TextView>(rootView, 2131297123)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(2131297123)}")
        val sortLabel = ViewBindings.findChildViewById<TextView>(rootView, 2131297124)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(2131297124)}")
        val loadingLabel = ViewBindings.findChildViewById<TextView>(rootView, 2131297125)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(2131297125)}")

        // The root must be a ConstraintLayout; ContentBinding keeps it as root, which this method
        // returns.
        val rootLayout = rootView as ConstraintLayout

        // 4. 封装成 ContentBinding，并加入头部 PanelBinding
        binding = ContentBinding(rootLayout, headerBinding, serverRecyclerView, serverCountLabel, sortLabel, loadingLabel)

        // 5. 初始化 viewModel
        val arguments = getArguments()
        // Without arguments the first tab is used; Bundle.getInt also yields 0 when the key is
        // absent, so both cases select index 0.
        val serverTabIndex =
            if (arguments != null) arguments.getInt("com.galvino.coreBUNDLE_KEY_SERVER_TAB_INDEX")
            else 0
        // A null config value or null serverTabs yields a null serverTab; the view is then still
        // returned, but the view model is not filled and no sources are wired.
        val serverTab = viewModel.serverConfigRepository.serverConfigLiveData
            .getValue()?.serverTabs?.get(serverTabIndex)

        if (serverTab != null) {
            // The tab's servers, groups and mode are copied into the view model first, so
            // rebuildList runs only after all three are set.
            viewModel.tabServers = serverTab.proxyServers
            viewModel.tabServerGroups = serverTab.proxyServerGroups
            viewModel.tabMode = serverTab.tabMode
            viewModel.rebuildList()

            // 6. 启动协程
            if (viewModel.firstLoad) {
                // Both coroutines run in viewModelScope, which outlives this view, so the
                // firstLoad guard keeps a recreated view from launching them again.
                viewModel.viewModelScope.launch { ReconnectDelayRunner(viewModel).runReconnect() }
                viewModel.viewModelScope.launch { FlowWatcher(viewModel).watch() }
            }

            // 7. 监听 ServerConfig / liveData
            val merger = viewModel.mediatorList
            val adapter = viewModel.speedTestObserver
            val serverConfigData = viewModel.serverConfigRepository.serverConfigLiveData
            val selectedServerData = viewModel.serverConfigRepository.selectedServerLiveData
            val opsRepo = viewModel.serverOpsRepository

            merger.addSource(serverConfigData, adapter)
            merger.addSource(selectedServerData, adapter)
            merger.addSource(opsRepo.showOnlyAvailableServer, adapter)
            merger.addSource(opsRepo.groupSortWay, adapter)
            merger.addSource(opsRepo.serverSortWay, adapter)
            merger.addSource(opsRepo.showOnlyPremiumServer, adapter)
            // observeForever is not tied to a lifecycle, so the mediator keeps its sources active
            // while no view exists; it is called on every onCreateView with the same
            // statusObserver.
            merger.observeForever(viewModel.statusObserver)
            // The servers are probed when the list first arrives, so that "show only available" has
            // results to show.
            merger.addSource(viewModel.retryEvent, viewModel.retryObserver)
            // firstLoad is cleared only here, inside the serverTab branch, so until a tab is found
            // the coroutines above and this retry can still fire on a later onCreateView.
            if (viewModel.firstLoad) {
                viewModel.firstLoad = false
                // Setting Unit on retryEvent makes the mediator hand it to retryObserver, once, on
                // the first load only.
                viewModel.retryEvent.value = Unit
            }
        }

        // 8. 返回根视图
        return checkNotNull(binding).root as ConstraintLayout
    }

    /**
     * Filled by injectDependencies during onAttach; reading any of these lateinit fields before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var speedTestRepository: SpeedTestManager

    lateinit var serverConfigRepository: ServerConfigRepository

    lateinit var analyticsHelper: AnalyticsReporter

    lateinit var vpnCore: ConnectManager

    lateinit var settingsRepository: ConnectModeManager

    lateinit var uiRepository: UiRepository

    /**
     * Non-null only from onCreateView until onDestroyView; each checkNotNull(binding) in this
     * class throws IllegalStateException outside that window.
     */
    var binding: ContentBinding? = null

    /**
     * Hilt context wrapper built once around the host context and returned by getContext on every
     * later call.
     */
    var componentContext: ContextWrapper? = null

    /**
     * Guards the one-time creation of componentManager in generatedComponent.
     */
    val lock = Any()

    /**
     * Holds FragmentGetContextFix's disabled flag; when true, getContext returns the wrapper even
     * after the host context is gone.
     */
    var hasContext = false

    /**
     * Set on the first injectDependencies call, so both onAttach overloads inject only once.
     */
    var injected = false

    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager published by
     * another thread.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null

    /**
     * Wraps the superclass factory through DefaultViewModelFactories; viewModels() below builds
     * its view model with the result.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    /**
     * Created lazily on first access and scoped to this fragment, so it survives the view
     * recreation that clears binding.
     */
    val viewModel: ServerListViewModel by viewModels()
    /**
     * Both handlers are built once per fragment and handed to the adapter created in every
     * onViewCreated.
     */
    val onServerClick = HomeUpdateHandler(this, 4)
    val onServerDelete = HomeUpdateHandler(this, 5)

    /**
     * Connect mode switches to Manual before the selection attempt, so it changes even when
     * selectServer returns false; the page switch, analytics event and report flush follow only on
     * success.
     */
    fun connectToServer(server: ProxyServer) {
        settingsRepository.changeConnectMode(ConnectMode.Manual)
        if (serverConfigRepository.selectServer(server)) {
            uiRepository.currentFragment.value = 0
            // The third decoded string keys the server's remoteId in the bundle, and the second is
            // passed with that bundle to sendBundle.
            val obfuscatedStrings = ObfuscatedStrings.table
            ObfuscatedStrings.decode(-1015298089862056190, obfuscatedStrings)
            val decrypted = ObfuscatedStrings.decode(-1015298132811729150, obfuscatedStrings)
            val bundle = Bundle()
            bundle.putInt(ObfuscatedStrings.decode(-1015298274545649918, obfuscatedStrings), server.remoteId)
            analyticsHelper.sendBundle(bundle, decrypted)
            // The flush runs in lifecycleScope, so it is cancelled along with the fragment's
            // lifecycle.
            lifecycleScope.launch {
                vpnCore.sendPendingReports()
            }
        }
    }

    /**
     * A null filter value counts as off: with premiumOnly true and hideUnavailable null the second
     * string is shown; with both false or null, the first.
     */
    fun updateStatusText() {
        val serverListBinding = checkNotNull(binding)
        val statusText = (serverListBinding.header as PanelBinding).statusLabel as TextView
        val isPremiumOnly = viewModel.premiumOnly.value == true
        val isHideUnavailable = viewModel.hideUnavailable.value == true
        statusText.setText(
            if (!isPremiumOnly && !isHideUnavailable) {
                getString(2131886424)
            } else {
                getString(2131886434)
            }
        )
    }

    /**
     * Rejects a reattach to a different activity with IllegalStateException; a first attach has no
     * wrapper yet and passes.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = componentContext
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        // Both onAttach overloads may run for one attach; the null check and the injected flag
        // make the second pass do nothing.
        ensureComponentContext()
        injectDependencies()
    }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, so it is
     * created once and later calls skip synchronization.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (this.componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentContext()
        injectDependencies()
    }

    /**
     * Builds the wrapper at most once; later attaches reuse it, which the activity check in
     * onAttach(Activity) relies on.
     */
    fun ensureComponentContext() {
        if (componentContext == null) {
            // super.getContext() is used because the overridden getContext calls back into this
            // method and would recurse while componentContext is still null.
            val superContext = super.getContext()
            componentContext = FragmentComponentManager.createContextWrapper(superContext, this)
            hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * The flag is set before any lookup, so the providers are queried at most once per fragment
     * instance.
     */
    fun injectDependencies() {
        if (injected) return
        injected = true
        // The component is cast through SyncStateListener to ActivityComponent; a mismatch throws
        // ClassCastException before any field is set.
        val hiltGeneratedComponent = generatedComponent() as SyncStateListener
        val activityComponent = hiltGeneratedComponent as ActivityComponent
        val repositoryProvider = activityComponent.singletonComponent
        val serverRepositoryInstance = repositoryProvider.speedTestManagerProvider.get() as SpeedTestManager
        speedTestRepository = serverRepositoryInstance
        val serverConfigRepositoryInstance = repositoryProvider.serverConfigRepositoryProvider.get() as ServerConfigRepository
        serverConfigRepository = serverConfigRepositoryInstance
        val analyticsHelperInstance = repositoryProvider.analyticsReporterProvider.get() as AnalyticsReporter
        analyticsHelper = analyticsHelperInstance
        val vpnCoreInstance = repositoryProvider.connectManagerProvider.get() as ConnectManager
        vpnCore = vpnCoreInstance
        val settingsRepositoryInstance = repositoryProvider.connectModeProvider.get() as ConnectModeManager
        settingsRepository = settingsRepositoryInstance
        val uiRepositoryInstance = repositoryProvider.uiRepositoryProvider.get() as UiRepository
        uiRepository = uiRepositoryInstance
    }

    /**
     * Returns null only when the host context is gone and the fix flag is off; otherwise it
     * returns the wrapper, creating it on demand.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !hasContext) {
            return null
        }
        ensureComponentContext()
        return componentContext
    }

    /**
     * Example: (true, any) shows the loading label, hides both list labels and disables
     * favoriteServers; (false, true) hides the loading label and progress bar, shows the settings
     * icon and both labels; (false, false) does the same but hides both labels.
     */
    fun setLoadingState(isLoading: Boolean, isTestingServer: Boolean) {
        // The loading branch leaves the progress bar and settings icon as they are; only the
        // finished branch changes them.
        if (isLoading) {
            val serverListBinding = checkNotNull(binding)
            val loadingText = serverListBinding.loadingLabel as TextView
            loadingText.setVisibility(View.VISIBLE)
            val serverCountLabel = serverListBinding.serverCountLabel as TextView
            serverCountLabel.setVisibility(View.GONE)
            val sortLabel = serverListBinding.sortLabel as TextView
            sortLabel.setVisibility(View.GONE)
            val statusHeaderLayout = (serverListBinding.header as PanelBinding).favoriteServers as LinearLayout
            statusHeaderLayout.setEnabled(false)
        } else {
            val serverListBinding = checkNotNull(binding)
            val loadingText = serverListBinding.loadingLabel as TextView
            loadingText.setVisibility(View.GONE)
            val statusHeaderLayout = serverListBinding.header as PanelBinding
            val statusLabel = statusHeaderLayout.progressBar as ProgressBar
            statusLabel.setVisibility(View.GONE)
            val serverNameLabel = statusHeaderLayout.settingsIcon as ImageView
            serverNameLabel.setVisibility(View.VISIBLE)
            val securityStatusLabel = statusHeaderLayout.favoriteServers as LinearLayout
            securityStatusLabel.setEnabled(true)
            if (isTestingServer) {
                val statusTextView = serverListBinding.serverCountLabel as TextView
                statusTextView.setVisibility(View.VISIBLE)
                val errorTextView = serverListBinding.sortLabel as TextView
                errorTextView.setVisibility(View.VISIBLE)
            } else {
                val statusTextView = serverListBinding.serverCountLabel as TextView
                statusTextView.setVisibility(View.GONE)
                val errorTextView = serverListBinding.sortLabel as TextView
                errorTextView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Dropping the binding releases the view tree, while the view model and its forever-observed
     * mediator stay alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    /**
     * Runs after onCreateView, so binding is non-null here; every new view gets a new
     * ServerListAdapter sharing the fragment's two handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ServerListAdapter(onServerClick, onServerDelete)
        val serverListBinding = checkNotNull(binding)
        val recyclerView = serverListBinding.recyclerView as RecyclerView
        recyclerView.setAdapter(adapter)
        // ScrollListener kind 0 writes true into this ref whenever the scroll state is not 0
        // (SCROLL_STATE_IDLE), and false once it is idle again.
        val hasScrolled = Ref.BooleanRef()
        val scrollListener = ScrollListener(hasScrolled, 0)
        recyclerView.addOnScrollListener(scrollListener)
        val serverListObservable = viewModel.serverList
        val callback = DiagnosticsCallback(2, this, adapter)
        val observerAdapter = ObserverAdapter(14, callback)
        // Observers tied to the view lifecycle owner are removed at onDestroyView, so each new
        // view registers its own set without duplicates.
        serverListObservable.observe(getViewLifecycleOwner(), observerAdapter)
        val serverNameLabel = serverListBinding.serverCountLabel as TextView
        val serverNameClick = ServerActionClickListener(this, 0)
        serverNameLabel.setOnClickListener(serverNameClick)
        val locationLabel = serverListBinding.sortLabel as TextView
        val locationClick = ServerActionClickListener(this, 1)
        locationLabel.setOnClickListener(locationClick)
        val securityStatusLabel = (serverListBinding.header as PanelBinding).statusHeader as ConstraintLayout
        val filterClick = ServerActionClickListener(this, 2)
        securityStatusLabel.setOnClickListener(filterClick)
        // Server sort, group sort and the two filters each get a HomeUpdateHandler of kind 0 to 3,
        // wrapped in ObserverAdapter kind 14 like the list observer.
        val serverSortWayLiveData = viewModel.serverSortWay
        val serverSortWayHandler = HomeUpdateHandler(this, 0)
        val serverSortObserver = ObserverAdapter(14, serverSortWayHandler)
        serverSortWayLiveData.observe(getViewLifecycleOwner(), serverSortObserver)
        val groupSortWayLiveData = viewModel.groupSortWay
        val groupSortWayHandler = HomeUpdateHandler(this, 1)
        val groupSortObserver = ObserverAdapter(14, groupSortWayHandler)
        groupSortWayLiveData.observe(getViewLifecycleOwner(), groupSortObserver)
        val hideUnavailableLiveData = viewModel.hideUnavailable
        val hideUnavailableHandler = HomeUpdateHandler(this, 2)
        val hideUnavailableObserver = ObserverAdapter(14, hideUnavailableHandler)
        hideUnavailableLiveData.observe(getViewLifecycleOwner(), hideUnavailableObserver)
        val premiumOnlyLiveData = viewModel.premiumOnly
        val premiumOnlyHandler = HomeUpdateHandler(this, 3)
        val premiumOnlyObserver = ObserverAdapter(14, premiumOnlyHandler)
        premiumOnlyLiveData.observe(getViewLifecycleOwner(), premiumOnlyObserver)
        // tabMode comes from the tab loaded in onCreateView; OnlyServer hides the server name and
        // connection status labels and the group servers row, and any other mode shows them.
        val tabModeOnlyServer = TabMode.OnlyServer
        val viewModelTabMode = viewModel.tabMode
        if (viewModelTabMode == tabModeOnlyServer) {
            val statusText = (serverListBinding.header as PanelBinding).serverNameLabel as TextView
            statusText.setVisibility(View.GONE)
            val errorText = (serverListBinding.header as PanelBinding).connectionStatusLabel as TextView
            errorText.setVisibility(View.GONE)
            val loadingText = (serverListBinding.header as PanelBinding).groupServers as LinearLayout
            loadingText.setVisibility(View.GONE)
        } else {
            val statusText = (serverListBinding.header as PanelBinding).serverNameLabel as TextView
            statusText.setVisibility(View.VISIBLE)
            val errorText = (serverListBinding.header as PanelBinding).connectionStatusLabel as TextView
            errorText.setVisibility(View.VISIBLE)
            val loadingText = (serverListBinding.header as PanelBinding).groupServers as LinearLayout
            loadingText.setVisibility(View.VISIBLE)
        }
        // favoriteServers gets listener kind 3 and groupServers kind 4; setLoadingState also
        // disables and re-enables favoriteServers around loading.
        val xReconnectLayout = (serverListBinding.header as PanelBinding).favoriteServers as LinearLayout
        val xReconnectClick = ServerActionClickListener(this, 3)
        xReconnectLayout.setOnClickListener(xReconnectClick)
        val xReconnectLayoutHeader = (serverListBinding.header as PanelBinding).groupServers as LinearLayout
        val xReconnectHeaderClick = ServerActionClickListener(this, 4)
        xReconnectLayoutHeader.setOnClickListener(xReconnectHeaderClick)
    }

    /**
     * Clones the base inflater with a Hilt context wrapper, so views inflated through it see the
     * wrapped context rather than the plain host.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val cloned = baseInflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(baseInflater, this)
        )
        return cloned
    }
}
