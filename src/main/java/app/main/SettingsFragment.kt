/*
 * Hosts the server settings screen. It inflates its layout and sets the toolbar's back and
 * settings icons on each resume. It observes connect mode, server config and premium state while
 * the view exists. Each source goes through a SettingsStateObserver with index 0, 1 or 2. The
 * auto-mode checkbox and the hint text get SettingsClickListener2 handlers with index 0 and 1.
 */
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
import billing.ObserverAdapter
import com.galvino.vpn.R
import javax.inject.Inject
import app.strings.ObfuscatedStrings

@AndroidEntryPoint
class SettingsFragment : app.di.HiltFragment() {

    /**
     * Non-null only from onCreateView to onDestroyView; the !! reads rely on that window.
     */
    var binding: ServerTabHostBinding? = null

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
        binding = ServerTabHostBinding(inflater.inflate(R.layout.fragment_server_tab_host, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so returning to this screen restores these icons.
        uiRepository.navigationIcon.value = R.drawable.ic_baseline_arrow_back_24
        uiRepository.actionIcon.value = R.drawable.ic_settings_white_24dp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using viewLifecycleOwner ends all three observations with the view, so a recreated view
        // does not add a second set of observers.
        settingsRepository.connectModeLiveData.observe(viewLifecycleOwner, ObserverAdapter(14, SettingsStateObserver(this, 0)))
        serverConfigRepository.serverConfigLiveData.observe(viewLifecycleOwner, ObserverAdapter(14, SettingsStateObserver(this, 1)))
        premiumRepository.premiumState.observe(viewLifecycleOwner, ObserverAdapter(14, SettingsStateObserver(this, 2)))
        binding!!.autoModeRow.autoCheckBox.setOnClickListener(SettingsClickListener2(this, 0))
        binding!!.hintText.setOnClickListener(SettingsClickListener2(this, 1))
        // Logs an analytics event whose name is decoded at runtime.
        AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015298003962710270L, ObfuscatedStrings.defaultKey))
    }
}
