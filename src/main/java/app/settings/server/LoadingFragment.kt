/*
 * A full-screen dialog that the user cannot cancel, shown while a connection is prepared. It lists
 * servers from SpeedTestViewModel, pulses dots, and binds load status into the bottom widgets.
 * When the view model's status becomes Success, a 500 ms countdown on the progress bar runs; when
 * it ends, the countdown hands the server config to ConnectManager and closes the dialog. The
 * binding exists only from onCreateView to onDestroyView, where both animators stop and the
 * binding is cleared, so animator callbacks read it through safe calls.
 */
package app.settings.server

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.HiltDialogFragment as DialogFragment
import androidx.fragment.app.viewModels
import app.config.SpeedTestViewModel
import app.main.ConnectingDialogBinding
import app.server.select.ServerAdapter
import app.server.select.ServerClickHandler
import app.belnovia.ConnectManager
import com.galvino.vpn.R
import com.galvino.core.share.data.extensions.RealTestStatus as ServerActionResult
import com.galvino.core.share.data.extensions.LoadStatus as StatusWithTime
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LoadingFragment : DialogFragment() {

    @Inject
    lateinit var repository: ConnectManager

    private val speedTestViewModel: SpeedTestViewModel by viewModels()
    var binding: ConnectingDialogBinding? = null
    /**
     * Shows one to four dots in each 600 ms cycle and repeats until onDestroyView cancels it.
     */
    val pulseAnimator = ValueAnimator.ofInt(1, 4).apply {
        duration = 600
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { binding?.speedDots?.text = ".".repeat(it.animatedValue as Int) }
    }
    /**
     * Counts the progress bar down from 100 to 0 in 500 ms. SelectionObserver attaches the end
     * listener and starts it.
     */
    val progressAnimator = ValueAnimator.ofInt(100, 0).apply {
        duration = 500
        addUpdateListener {  binding?.speedProgress?.progress = it.animatedValue as Int }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_FRAME,
            R.style.Theme_VPN_FullScreenDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConnectingDialogBinding.inflate(inflater, container, false)
        // Back presses and outside taps cannot close the dialog. It closes only through its
        // buttons or the success countdown.
        isCancelable = false
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val serverAdapter = ServerAdapter(ServerClickHandler)
        binding!!.serverList.adapter = serverAdapter
        with(speedTestViewModel) {
            serverListLiveData.observe(viewLifecycleOwner) { serverAdapter.submitList(it)  }
            statusLiveData.observe(viewLifecycleOwner, SelectionObserver())
            loadStatusLiveData.observe(viewLifecycleOwner, StatusObserver2())
        }
        pulseAnimator.start()
        // Cancel and diagnostics taps go to DialogClickListener2 with kinds 0 and 1.
        binding!!.cancelHandler.setOnClickListener(DialogClickListener2(this, 0))
        binding!!.diagnosticsButton.setOnClickListener(DialogClickListener2(this, 1))
        // Finishes the host activity with the source and insufficient-data pair as its result,
        // then closes the dialog.
        binding!!.bandwidthInfo.setOnClickListener {
            requireActivity().finishWithResult(
                source = ARG_FRAGMENT_SOURCE to ARG_INSUFFICIENT_DATA
            )
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pulseAnimator.cancel()
        progressAnimator.removeAllListeners()
        progressAnimator.cancel()
        binding = null
    }

    private inner class SelectionObserver : (ServerActionResult) -> Unit {
        override fun invoke(status: ServerActionResult) {
            // Non-success statuses are ignored. A repeated Success restarts the countdown from
            // 100, because old listeners are removed and the range is reset first.
            if (status !is ServerActionResult.Success) return

            progressAnimator.run {
                removeAllListeners()
                cancel()
                setIntValues(100, 0)
                addListener(object : AnimatorListenerAdapter() {

                    // onAnimationEnd also fires after cancel(), so onDestroyView removes this
                    // listener before cancelling the countdown.
                    override fun onAnimationEnd(animation: Animator) {
                        repository.updateConnectInfo(
                            requireContext(), speedTestViewModel.serverConfigRepository
                        )
                        dismiss()
                    }
                })
                start()
            }
        }
    }

    private inner class StatusObserver2 : (StatusWithTime?) -> Unit {
        override fun invoke(loadStatus: StatusWithTime?) {
            // A null status throws IllegalArgumentException here instead of leaving the widgets
            // unbound.
            requireNotNull(loadStatus)
            ConnectingUIHelper().run {
                bindStatus(binding?.bottomWidgets, loadStatus)
            }
        }
    }
}
