/*
 * Frameless full-screen dialog that shows a message taken from its arguments. It wires the close
 * icon and three options to ModeClickListener, each with its own index. show keeps the callback,
 * wrapped in ClearReferenceAction, in the static sharedInstance instead of the arguments Bundle. A
 * later show overwrites it, so only one callback is held at a time.
 */
package app.settings.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.HiltDialogFragment as DialogFragment
import androidx.fragment.app.FragmentManager
import com.galvino.vpn.R
import app.network.AnalyticsReporter
import billing.ConnectModeManager
import billing.UiRepository
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentAppSelectorBinding
import javax.inject.Inject
import app.strings.ObfuscatedStrings

@AndroidEntryPoint(DialogFragment::class)
class ActionDialogFragment : DialogFragment() {

    companion object {
        /**
         * Static, so it outlives any single dialog and is not restored from saved state. It stays
         * null until show is first called.
         */
        var sharedInstance: ClearReferenceAction? = null

        /** Shows the dialog with [message]; [onConfirm] runs once, from the confirm option. */
        fun show(fm: FragmentManager, message: String, onConfirm: () -> Any?) {
            sharedInstance = ClearReferenceAction(onConfirm, 1)
            ActionDialogFragment().apply {
                // This key must match the read in onViewCreated. Keeping the message in arguments
                // lets it survive fragment recreation.
                arguments = Bundle().apply { putString("com.galvino.coreKEY_MESSAGE", message) }
            }.show(fm, ActionDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAppSelectorBinding

    @Inject
    lateinit var dataRepository: ConnectModeManager

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var preferencesHelper: UiRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the frameless full-screen theme takes
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeIcon.setOnClickListener(ModeClickListener(this, 0))
        AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.get(-1015312357743413502L, ObfuscatedStrings.chunks))
        // requireArguments throws if the fragment was created without arguments, so it should be
        // created through show. A missing key gives null, which leaves the text blank.
        val message = requireArguments().getString("com.galvino.coreKEY_MESSAGE")
        binding.messageText.text = message

        binding.option1Text.setOnClickListener(ModeClickListener(this, 1))

        binding.option2Text.setOnClickListener(ModeClickListener(this, 2))

        binding.option3Text.setOnClickListener(ModeClickListener(this, 3))

    }
}
