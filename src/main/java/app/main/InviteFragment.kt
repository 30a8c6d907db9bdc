/*
 * Shows a screen with a formatted description, the stored invite code and a set of tiles, each of
 * which launches a named plugin through DeviceInfo. The view binding exists only between
 * onCreateView and onDestroyView. All wiring happens in onViewCreated: it reads the invite code
 * from ConfigStore once, observes the premium LiveData on the view lifecycle and installs the
 * click handlers. onResume writes colour values into UiRepository each time the fragment comes
 * back to the foreground. Header and banner taps open external URLs with ACTION_VIEW intents.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.HiltFragment as Fragment
import androidx.fragment.app.viewModels
import app.ads.AdManager
import billing.PremiumLiveDataHolder
import billing.UiRepository
import app.config.InviteViewModel
import app.pager.AppHolder
import app.belnovia.AppMetaData
import app.strings.ObfuscatedStrings
import app.network.AnalyticsReporter
import app.network.DeviceInfo
import app.ui.helpers.FragmentAppSelectorBinding
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class InviteFragment : Fragment() {

    private val viewModel: InviteViewModel by viewModels()

    /**
     * Backing field for the view binding; the binding getter below throws if read before
     * onCreateView or after onDestroyView, so use it only while the view exists.
     */
    private var _binding: FragmentAppSelectorBinding? = null
    val binding get() = _binding!!

    @Inject
    lateinit var appMetaData: AppMetaData

    @Inject
    lateinit var packageHelper: AppHolder

    @Inject
    lateinit var premiumRepository: PremiumLiveDataHolder

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var uiRepository: UiRepository

    @Inject
    lateinit var configStore: ConfigStore

    @Inject
    lateinit var settingsHelper: DeviceInfo

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view hierarchy be released while the fragment
        // instance itself lives on, for example on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // color resource id
        uiRepository.premiumStatusView.value = 2131099763
        // Both values are set on every resume, so whatever another screen wrote into these
        // UiRepository fields is overwritten whenever this screen becomes visible.
        uiRepository.premiumStateView.value = R.color.teal_700
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            val body = getString(
                R.string.server_connect_desc,
                ObfuscatedStrings.decode(-111069376877L, ObfuscatedStrings.primaryTable)
            )
            this.tvDescription.text = body

            // Both observers are bound to viewLifecycleOwner, so they are removed when the view is
            // destroyed and registered again for each new view instead of piling up on the
            // fragment's own lifecycle.
            premiumRepository.premiumStatus.observe(viewLifecycleOwner) {
                changeVisibility()
            }

            premiumRepository.premiumState.observe(viewLifecycleOwner) {
                changeVisibility()
            }

            // The invite row is hidden when the stored code is empty, so the copy handler below
            // can only be reached while a non-empty code is shown.
            binding.layoutInviteCode.visibility = if (configStore.inviteCode.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            // The code is captured once here, and the copy handler copies this snapshot rather
            // than any later value of configStore.inviteCode.
            val codeText = configStore.inviteCode

            binding.tvInviteCode.text = codeText

            // Copy code
            binding.layoutInviteCode.setOnClickListener {
                // setPrimaryClip replaces whatever the clipboard held before with a plain-text
                // clip labelled code.
                val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("code", codeText))
                SnackbarHelper.showMessage(binding.layoutInviteCode, requireContext(), "Copied!")
            }

            // Launch Modules
            binding.layoutNet.setOnClickListener {
                // Each tile passes a fixed plugin name and the host activity to launchPlugin with
                // an empty trailing lambda, so nothing runs here after the call.
                settingsHelper.launchPlugin("net", requireActivity()) { }
            }
            binding.layoutAdmin.setOnClickListener {
                settingsHelper.launchPlugin("admin", requireActivity()) { }
            }
            binding.layoutGame.setOnClickListener {
                settingsHelper.launchPlugin("game", requireActivity()) { }
            }
            binding.layoutLink.setOnClickListener {
                settingsHelper.launchPlugin("link", requireActivity()) { }
            }
            binding.layoutData.setOnClickListener {
                settingsHelper.launchPlugin("data", requireActivity()) { }
            }
            binding.layoutConn.setOnClickListener {
                settingsHelper.launchPlugin("conn", requireActivity()) { }
            }
            binding.header.containerView.setOnClickListener {
                val urlString = ObfuscatedStrings.decode(-390242251117L, ObfuscatedStrings.firstTable)
                // The first attempt restricts the view intent to one app package; if starting it
                // throws, for example because that app is not installed, the same URL is opened
                // without a package so any handler can take it.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply { setPackage("org.telegram.messenger"); data = Uri.parse(urlString) })
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(urlString) })
                }
            }
            binding.banner.itemView.setOnClickListener {
                // Any exception from starting the activity is swallowed, so if no app can open the
                // URL the tap does nothing.
                try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"))) } catch (e: Exception) {}
            }

        }
    }

    @Inject
    lateinit var adManager: AdManager

    private fun changeVisibility() {
    }
}
