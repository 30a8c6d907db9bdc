package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.network.AnalyticsReporter
import billing.ConnectModeManager
import billing.PremiumLiveDataHolder
import billing.ServerConfigRepository
import billing.UiRepository
import com.galvino.core.share.data.store.ConfigStore
import dagger.hilt.android.AndroidEntryPoint
import databinding.ConfigStatusViews
import javax.inject.Inject
import app.strings.ObfuscatedStrings

@AndroidEntryPoint
class SettingsFragment : Fragment() {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView, so the fragment does not hold views after they are destroyed.
     */
    private var _binding: ConfigStatusViews? = null
    /**
     * Throws if read outside the view lifecycle, which makes late callbacks fail loudly instead of
     * touching stale views.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var serverConfigRepository: ServerConfigRepository

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var configStore: ConfigStore

    @Inject
    lateinit var settingsRepository: ConnectModeManager

    @Inject
    lateinit var uiRepository: UiRepository

    @Inject
    lateinit var premiumRepository: PremiumLiveDataHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConfigStatusViews.bind(inflater.inflate(R.layout.fragment_app_selector, container, false))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the fragment instance can outlive its view, for example on the back
        // stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, not once, so the toolbar icons are restored when returning from
        // another screen that changed them.
        uiRepository.navigationIcon.value = R.drawable.ic_baseline_arrow_back_24
        uiRepository.actionIcon.value = R.drawable.ic_settings_white_24dp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner so they stop with the view and never write into a
        // nulled binding.
        settingsRepository.nightMode.observe(viewLifecycleOwner) { currentMode ->
            val isAutoMode = currentMode == NightMode.AUTO
            // Only AUTO checks the box; any other mode shows unchecked.
            binding.checkGroup.checkBox.isChecked = isAutoMode
        }
        serverConfigRepository.serverConfigLiveData.observe(viewLifecycleOwner) { serverConfig ->
            binding.actionView.text = "Yandex Ad status : ${serverConfig?.isYandexAdEnable ?: "Null"}"
            // Also copied into a global flag, so this screen updates App.isAdEnable on every
            // config emission, including null.
            App.isAdEnable = serverConfig?.isYandexAdEnable
        }
        premiumRepository.premiumState.observe(viewLifecycleOwner) { premiumState ->
            binding.refreshButton.text = "Subscription Status : ${premiumState?.state ?: "Null"}"
        }

        // Reads isChecked in the click listener, after the toggle, so the new state decides
        // between AUTO and OFF.
        binding.checkGroup.checkBox.setOnClickListener {
            val checked = binding.checkGroup.checkBox.isChecked
            settingsRepository.setNightMode(if (checked) NightMode.AUTO else NightMode.OFF)
        }
        // Tapping the ad status text triggers a server config refresh; the observer above then
        // shows the result.
        binding.actionView.setOnClickListener { Utils.refreshServerConfig() }
        AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015298003962710270L, ObfuscatedStrings.defaultKey))
    }
}
