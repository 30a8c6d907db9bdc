/*
 * Fills a screen of server rows and keeps them current, using the same hand-written Hilt pattern
 * as ServerListFragment. Attaching wraps the host context and, once, injects four repositories and
 * an AnalyticsReporter, all of which onViewCreated needs. onCreateView binds the included server
 * rows. onViewCreated then makes the status row open a ServerStatusDialogFragment and makes the
 * speed row log an event and set pageState to 1. It also starts two view-scoped collectors that
 * pass the rows to runSpeedTest or refreshServerStatus whenever a server is selected.
 */
package app.proxy

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import billing.FunctionObserverAdapter
import billing.ProxyActionLambda
import app.strings.ObfuscatedStrings
import app.di.ActivityComponent
import app.network.AnalyticsReporter
import app.settings.server.ServerStatusDialogFragment
import com.galvino.core.share.data.dto.remote.ServerStatus
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerMainFragment : Fragment(), GeneratedComponentManager<Any> {

  private var componentContext: ContextWrapper? = null
  private var disableGetContextFix = false
  @Volatile
  private var componentManager: FragmentComponentManager? = null
  /**
   * Non-null only from onCreateView to onDestroyView; the listeners and collectors read it with
   * !!, so they must not outlive the view.
   */
  private var binding: ServerMainBinding? = null
  private lateinit var analyticsHelper: AnalyticsReporter
  /**
   * The lateinit repositories are assigned in injectDependencies; reading one before attach throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var serverConfigRepository: app.billing.ServerConfigRepository
  private lateinit var uiRepository: billing.UiRepository
  private lateinit var serverStatusRepository: billing.ServerStatusRepository
  private lateinit var speedTestRepository: billing.SpeedTestManager
  private val componentManagerLock = Any()
  /**
   * Lets injectDependencies run its body once, even though both onAttach overloads call it during
   * one attach.
   */
  private var injected = false

  override fun generatedComponent(): Any {
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = FragmentComponentManager(this)
        }
      }
    }
    return componentManager!!.generatedComponent()
  }

  private fun ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  override fun getContext(): Context? {
    if (super.getContext() == null && !disableGetContextFix) {
      return null
    }
    ensureContext()
    return componentContext
  }

  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

  override fun onAttach(context: Context) {
    super.onAttach(context)
    ensureContext()
    injectDependencies()
  }

  private fun injectDependencies() {
    if (injected) return
    injected = true
    // Every provider below comes from this one singletonComponent; the casts throw
    // ClassCastException if the component lacks either type.
    val helper = ((generatedComponent() as ServerMainFragmentInjector) as ActivityComponent)
      .singletonComponent

    serverConfigRepository = helper.serverConfigRepositoryProvider
        .get() as app.billing.ServerConfigRepository

    analyticsHelper = helper.analyticsReporterProvider
        .get() as AnalyticsReporter

    uiRepository = helper.uiRepositoryProvider
        .get() as billing.UiRepository

    serverStatusRepository = helper.serverStatusRepositoryProvider
        .get() as billing.ServerStatusRepository

    speedTestRepository = helper.speedTestRepositoryProvider
        .get() as billing.SpeedTestManager
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val inflated = inflater.inflate(R.layout.fragment_main_server, container, false)
    val include = ViewBindings.findChildViewById<android.view.View>(inflated, R.id.server)
    // Only the include is checked here; ServerRowBinding.bind resolves the views inside it.
    if (include == null) {
      throw NullPointerException("Missing required view with ID: ".plus(inflated.resources.getResourceName(R.id.server)))
    }
    val rows = app.proxy.ServerRowBinding.bind(include)
    val root = inflated as LinearLayout
    binding = app.proxy.ServerMainBinding(root, rows)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val baseInflater = super.onGetLayoutInflater(savedInstanceState)
    return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (binding!!.rows.statusRow as LinearLayout).setOnClickListener {
      // The tag is read at click time, so the status shown is whatever was last stored on the row;
      // a null tag, or one of another type, makes the click do nothing.
      val tag = (binding!!.rows.statusRow as LinearLayout).tag
      if (tag is ServerStatus) {
        val serverStatus: ServerStatus = tag
        ServerStatusDialogFragment().apply {
          arguments = Bundle().apply {
            putParcelable("com.galvino.core.KEY_SERVER_STATUS", serverStatus)
          }
        }.show(childFragmentManager, ServerStatusDialogFragment::class.java.simpleName)
      }
    }
    // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed.
    serverConfigRepository.selectedServerLiveData.observe(
      viewLifecycleOwner,
      FunctionObserverAdapter(
        ProxyActionLambda(this, 8),
        6
      )
    )
    
    (binding!!.rows.speedRow as LinearLayout).setOnClickListener {
      analyticsHelper.logEvent(
        ObfuscatedStrings.decode(-1015312100045375742L, ObfuscatedStrings.table)
      )
      uiRepository.pageState.value = 1
    }
    
    // Observe speed test events with 1 second throttle
    viewLifecycleOwner.lifecycleScope.launch {
      // sample(1000) passes on at most the newest event per second. For example, ten events within
      // one second cause one run of runSpeedTest, and collectLatest cancels a run still going when
      // the next sample arrives.
      speedTestRepository.events
        .sample(1000)
        .collectLatest {
          withContext(Dispatchers.Main) {
            val rows = binding!!.rows
            val repository = speedTestRepository
            // The server is read on each emission, so a newly selected server is used at once;
            // with none selected, the event is skipped.
            val server = serverConfigRepository.selectedServerLiveData.value
            server?.let { 
              runSpeedTest(rows, repository, it)
            }
          }
        }
    }
    
    // Observe server status events
    viewLifecycleOwner.lifecycleScope.launch {
      // Status updates are not sampled, so every emission triggers a refresh, though collectLatest
      // cancels a refresh that a newer status interrupts.
      serverStatusRepository.statusFlow
        .collectLatest {
          withContext(Dispatchers.Main) {
            // The !! relies on this coroutine being cancelled with the view lifecycle before
            // onDestroyView clears binding.
            val rows = binding!!.rows
            val repository = serverStatusRepository
            val server2 = serverConfigRepository.selectedServerLiveData.value
            server2?.let { 
              refreshServerStatus(rows, repository, it)
            }
          }
        }
    }
  }

  /**
   * Called from super.onAttach(Context) when the host is an activity, so injection usually happens
   * here first. The check throws IllegalStateException if a kept fragment is attached to a
   * different activity.
   */
  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    Preconditions.checkState(
      componentContext == null || FragmentComponentManager.findActivity(componentContext) === activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    )
    ensureContext()
    injectDependencies()
  }

}
