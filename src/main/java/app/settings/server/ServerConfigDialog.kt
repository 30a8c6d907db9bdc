/*
 * Hosts a frameless dialog that shows how the server configuration was loaded. Two live sources,
 * the view model's server status and the proxy repository's load phase, are merged into one pair.
 * ConfigStatusHandler turns that pair into four row states through updateStatuses. The FCS status,
 * the server config and a latest flag are observed separately. Every view access goes through
 * binding, which onCreateView must set before onViewCreated wires the observers.
 */
package app.settings.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.config.ServerConfigViewModel2
import app.settings.server.HiltFragmentBase as BaseDialogFragment
import app.databinding.ServerConfigBinding
import app.proxy2.LoadPhase
import app.proxy2.ProxyRepository
import app.ui.helpers.bindConfigLoadStatus
import app.ui.helpers.setConfigStatusColor
import billing.ServerConfigRepository
import com.galvino.core.share.data.extensions.ConfigLoadStatus
import com.galvino.core.share.data.extensions.ConfigStatus
import javax.inject.Inject

class ServerConfigDialog : BaseDialogFragment() {
  @Inject lateinit var apiServiceDispatcher: ProxyRepository
  @Inject lateinit var serverConfigRepository: ServerConfigRepository

  private val viewModel by activityViewModels<ServerConfigViewModel2>()

  // 两个数据源各自更新合并状态中的对应部分
  private val viewModelObserver = Observer<ConfigStatus?> { status ->
    statusLiveData.value = status to statusLiveData.value?.second
  }
  /**
   * Each source observer copies the other half of the current pair unchanged, so the merged value
   * holds the latest of both; until the second source emits, its half stays null.
   */
  private val dispatcherObserver = Observer<LoadPhase?> { phase ->
    statusLiveData.value = statusLiveData.value?.first to phase
  }
  private val statusLiveData = MediatorLiveData<Pair<ConfigStatus?, LoadPhase?>>()

  /** 依次设置四项的文字颜色与状态显示 */
  fun updateStatuses(
      hostServer: ConfigLoadStatus,
      hostServerStatus: ConfigLoadStatus,
      customDns: ConfigLoadStatus,
      customDnsStatus: ConfigLoadStatus,
      presetFallback: ConfigLoadStatus,
      presetFallbackStatus: ConfigLoadStatus,
      fallbackProxy: ConfigLoadStatus,
      fallbackProxyStatus: ConfigLoadStatus
  ) {
    binding!!.tvHostServer.setConfigStatusColor(hostServer)
    binding!!.hostServerStatus.bindConfigLoadStatus(hostServerStatus)
    binding!!.tvCustomDns.setConfigStatusColor(customDns)
    binding!!.customDnsStatus.bindConfigLoadStatus(customDnsStatus)
    binding!!.tvPresetFallback.setConfigStatusColor(presetFallback)
    binding!!.presetFallbackStatus.bindConfigLoadStatus(presetFallbackStatus)
    binding!!.tvFallbackProxy.setConfigStatusColor(fallbackProxy)
    binding!!.fallbackProxyStatus.bindConfigLoadStatus(fallbackProxyStatus)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_FRAME, 2131951908)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    binding = ServerConfigBinding.inflate(inflater, container, false)
    val view = binding!!.root
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.btnClose.setOnClickListener { dismiss() }

    // The mediator observes its sources only while it has an active observer, so these feeds run
    // only while the view lifecycle is at least started. Because the observers are fields,
    // re-adding the same source with the same observer for a new view does not throw.
    statusLiveData.addSource(viewModel.serverStatus, viewModelObserver)
    statusLiveData.addSource(apiServiceDispatcher.state, dispatcherObserver)
    statusLiveData.observe(viewLifecycleOwner, ConfigStatusHandler())

    viewModel.fcsStatus.observe(viewLifecycleOwner, FcsStatusHandler())
    serverConfigRepository.serverConfigLiveData.observe(
        viewLifecycleOwner,
        ServerConfigHandler(),
    )
    // true shows the latest label; false removes it from layout.
    serverConfigRepository.loadingLiveData.observe(viewLifecycleOwner) { isLatest ->
      binding!!.tvLatest.visibility = if (isLatest) View.VISIBLE else View.GONE
    }

    binding!!.btnManualConfig.setOnClickListener {
      dismiss()
      // dismiss() is called first. The manual dialog is then shown on the parent fragment's child
      // manager, and nothing is shown when there is no parent fragment.
      parentFragment?.childFragmentManager?.let { fm ->
        ManualConfigDialog().show(fm, "manual_config_dialog")
      }
    }
  }

  var binding: ServerConfigBinding? = null
}
