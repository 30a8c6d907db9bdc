/*
 * Non-cancelable dialog that shows a message from its arguments, falling back to the app_crashed
 * string. On creation it sends the device model, manufacturer, OS version and default time zone ID
 * to analytics as one bundle. message is set in onCreate and read in onCreateDialog, which runs
 * later, so it is initialised by then.
 */
package app.settings.server

import android.os.Bundle
import app.di.HiltDialogFragment as DialogFragment
import app.network.AnalyticsReporter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceHelper
import java.util.TimeZone
import javax.inject.Inject
import com.galvino.vpn.R
import app.strings.ObfuscatedStrings

@AndroidEntryPoint(DialogFragment::class)
class ErrorReportDialogFragment : DialogFragment() {

    private lateinit var message: String

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var deviceHelper: DeviceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks dismissal by back press or by a touch outside the dialog.
        isCancelable = false
        // A missing arguments Bundle and a missing key both fall back to the string resource.
        message = arguments?.getString("com.galvino.core.KEY_MESSAGE") ?: getString(R.string.app_crashed)

        // Prepare bundle and send to analytics
        val model = deviceHelper.model()
        val manufacturer = deviceHelper.manufacturer()
        val osVersion = deviceHelper.osVersion()
        // This is a region ID such as Europe/Paris, not a numeric offset.
        val timeZone = TimeZone.getDefault().id
        ObfuscatedStrings.get(-1015302191555823870L, ObfuscatedStrings.chunks)
        ObfuscatedStrings.get(-1015302221620594942L, ObfuscatedStrings.chunks)
        ObfuscatedStrings.get(-1015302251685366014L, ObfuscatedStrings.chunks)
        ObfuscatedStrings.get(-1015302303224973566L, ObfuscatedStrings.chunks)
        val event = ObfuscatedStrings.get(-1015302341879679230L, ObfuscatedStrings.chunks)

        // Prepare bundle
        val bundle = Bundle().apply {
            putString(ObfuscatedStrings.get(-1015302393419286782L, ObfuscatedStrings.chunks), model)
            putString(ObfuscatedStrings.get(-1015302427779025150L, ObfuscatedStrings.chunks), manufacturer)
            putString(ObfuscatedStrings.get(-1015302462138763518L, ObfuscatedStrings.chunks), osVersion)
            putString(ObfuscatedStrings.get(-1015302517973338366L, ObfuscatedStrings.chunks), timeZone)
        }

        // Send the bundle to the analytics helper
        analyticsHelper.sendBundle(bundle, event)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext()).apply {
            setMessage(message)
        }
        return builder.create()
    }
}
