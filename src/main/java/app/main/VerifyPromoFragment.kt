/*
 * Shows a screen for entering and verifying an invite or promo code, backed by an activity-scoped
 * InviteViewModel. On view creation it asks the view model to load invite codes and observes its
 * load and verify states. From those states it redraws the status text, hint, clear button,
 * progress bars and info line, and it shows message dialogs for verify results. The input field
 * copies each edit into viewModel.inviteCode, and submitPromoCode logs the code, starts
 * verification and hides the keyboard. Listeners added in onViewCreated are removed in
 * onDestroyView before the binding is cleared.
 */
package app.main

import android.content.ClipboardManager
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.di.HiltFragment as Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.ads.AdManager
import billing.PremiumLiveDataHolder
import billing.UiRepository
import app.config.InviteViewModel
import app.pager.AppHolder
import app.strings.ObfuscatedStrings
import app.databinding.VerifyPromoBinding
import app.network.AnalyticsReporter
import app.settings.server.InfoDialogFragment
import app.settings.server.InfoDialogFragment as MessageDialogFragment
import app.ui.helpers.StatusViewBinder
import app.ui.helpers.UpperCaseInputFilter
import app.belnovia.AppMetaData
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.VerifyPromoStatus
import com.galvino.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class VerifyPromoFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. The binding getter
     * unwraps it with !! and throws outside that window.
     */
    private var _binding: VerifyPromoBinding? = null

    @Inject
    lateinit var appMetaData: AppMetaData

    @Inject
    lateinit var sessionHelper: AppHolder

    @Inject
    lateinit var premiumRepository: PremiumLiveDataHolder

    @Inject
    lateinit var analyticsHelper: AnalyticsReporter

    @Inject
    lateinit var uiRepository: UiRepository

    @Inject
    lateinit var adManager: AdManager

    /**
     * Scoped to the host activity, so the typed code and load results outlive this fragment's view
     * while the activity lives.
     */
    val viewModel: InviteViewModel by activityViewModels()
    /**
     * Created on the first verify Loading state and reused after that. No shown code sets it back
     * to null.
     */
    private var progressDialog: MessageDialogFragment? = null

    /**
     * On each layout pass, compares the bottom of the visible window frame with a quarter of the
     * root's height; for example, a height of 1600 gives a threshold of 400. Only when the frame
     * bottom is above that line does it scroll the root to the frame's left and bottom.
     * Int.hashCode returns the Int itself, so the comparison is plain numeric.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            binding.root.getWindowVisibleDisplayFrame(rect)
            var y = rect.bottom
            val height = binding.root.height
            val threshold = height shr 2
            if (y.hashCode() < threshold.hashCode()) {
                val left = rect.left
                y = rect.bottom
                binding.root.scrollTo(left, y)

            }
        }
    /**
     * Copies every edit into viewModel.inviteCode, including edits made through setText, so the
     * view model tracks the field text.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.inviteCode = charSequence.toString()
        }

        // After any edit the clear button and hint are hidden. An empty field also resets the
        // status text to not_available.
        override fun afterTextChanged(editable: Editable) {
            val hasText = editable.toString().length > 0
            binding.clearButton.visibility = View.GONE
            binding.hintText.visibility = View.GONE
            if (!hasText) {
                binding.statusText.text = getString(R.string.not_available)
            }
        }
    }

    val binding: VerifyPromoBinding
        get() {
            return _binding!!
        }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = VerifyPromoBinding.inflate(layoutInflater, viewGroup, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The listeners are removed before _binding is nulled, because binding throws once it is
        // null.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        binding.codeInput.removeTextChangedListener(textWatcher)
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The colors are set on every resume rather than once, so they are reapplied whenever this
        // fragment returns to the foreground.
        uiRepository.statusBarColor.value = R.color.dark_blue_800
        uiRepository.navigationBarColor.value = R.color.dark_blue_600
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Loading starts on every view creation, including when the view is rebuilt from the back
        // stack.
        viewModel.loadInviteCodes()
        // Each load state first redraws the code-dependent views. A non-empty inviteCodeValue
        // fills the status text and the hint, and the hint format receives the code three times.
        // The clear button and hint are shown when a code exists and hidden when it is empty.
        viewModel.loadStatus.observe(viewLifecycleOwner, Observer { loadStatus ->
            if (viewModel.inviteCodeValue.isNotEmpty()) {
                binding.statusText.text = viewModel.inviteCodeValue
                binding.hintText.text = getString(
                    R.string.promo_hint,
                    viewModel.inviteCodeValue,
                    viewModel.inviteCodeValue,
                    viewModel.inviteCodeValue
                )
            }
            var isAvailable = viewModel.inviteCodeValue.isNotEmpty()
            var displayStatus = if (isAvailable) View.VISIBLE else View.GONE
            binding.clearButton.visibility = displayStatus
            isAvailable = viewModel.inviteCodeValue.isNotEmpty()
            displayStatus = if (isAvailable) View.VISIBLE else View.GONE
            binding.hintText.visibility = displayStatus
            // Error and Loaded both hide both bars. The status text is replaced only when no code
            // exists, so a loaded code stays visible.
            if (loadStatus is LoadStatus.Error) {
                binding.loadingBar.visibility = View.GONE
                binding.verifyingBar.visibility = View.GONE
                if (!viewModel.inviteCodeValue.isNotEmpty()) {
                    binding.statusText.text = getString(R.string.loading_failed)
                }
                binding.infoText.text = getString(R.string.loading_failed)
                binding.infoText.visibility = View.VISIBLE
            } else if (loadStatus == LoadStatus.Loaded) {
                binding.loadingBar.visibility = View.GONE
                binding.verifyingBar.visibility = View.GONE
                if (!viewModel.inviteCodeValue.isNotEmpty()) {
                    binding.statusText.text = getString(R.string.not_available)
                }
                // Shows the view model's count as plain digits, so 3 becomes "3".
                binding.infoText.text = viewModel.count.toString()
                binding.infoText.visibility = View.VISIBLE
            } else if (loadStatus == LoadStatus.Loading) {
                // The full loading bar shows only while no code is present yet. The verifying bar
                // shows in either case.
                binding.loadingBar.visibility =
                    if (viewModel.inviteCodeValue.isEmpty()) View.VISIBLE else View.GONE
                binding.verifyingBar.visibility = View.VISIBLE
                binding.infoText.visibility = View.GONE
            }
        })
        viewModel.verifyPromoStatus.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is VerifyPromoStatus.Invalid -> {
                    progressDialog?.dismissAllowingStateLoss()
                    val message = getString(result.notSuccessCodeDisplayStringId)
                    val dialog = InfoDialogFragment()
                    val args = Bundle()
                    args.putString("KEY_MESSAGE", message)
                    dialog.arguments = args
                    dialog.show(parentFragmentManager, "InfoDialogFragment")
                }
                VerifyPromoStatus.Success -> {
                    progressDialog?.dismissAllowingStateLoss()
                    val message = getString(R.string.promo_success_msg)
                    val dialog = InfoDialogFragment()
                    val args = Bundle()
                    args.putString("KEY_MESSAGE", message)
                    dialog.arguments = args
                    dialog.show(parentFragmentManager, "InfoDialogFragment")
                    // Clearing the field goes through the text watcher, which also sets
                    // viewModel.inviteCode to an empty string.
                    binding.codeInput.setText("")
                }
                VerifyPromoStatus.Loading -> {
                    // The first Loading builds the dialog with its text under "message". A later
                    // Loading dismisses the existing dialog and shows the same instance again.
                    if (progressDialog == null) {
                        val message = getString(R.string.progress_dialog_verifying_and_loading)
                        val dialog = MessageDialogFragment()
                        val args = Bundle()
                        args.putString("message", message)
                        dialog.arguments = args
                        progressDialog = dialog
                    } else {
                        progressDialog!!.dismissAllowingStateLoss()
                    }
                    progressDialog?.show(parentFragmentManager, "ProgressDialogFragment")
                }
                // Error only closes the progress dialog and shows no message. None does nothing at
                // all.
                VerifyPromoStatus.Error -> {
                    progressDialog?.dismissAllowingStateLoss()
                }
                VerifyPromoStatus.None -> {
                }
            }
        })
        // status!! throws if the ad manager publishes a null load status.
        adManager.loadStatus.observe(viewLifecycleOwner, Observer { status ->
            StatusViewBinder.bindAdLoadStatus(
                binding.layoutWatchAd,
                status!!
            )
        })
        // The bandwidth info panel shows only when the premium status is false.
        premiumRepository.premiumStatus.observe(
            viewLifecycleOwner,
            Observer { user ->
                binding.layoutBandwidthInfo.visibility =
                    if (!user) View.VISIBLE else View.GONE
            })
        binding.verifyButton.setOnClickListener {
            submitPromoCode()
        }
        // Resets the field, the view model's code and the code-dependent views in one step. The
        // result matches what the text watcher shows for an empty field.
        binding.clearButton.setOnClickListener {
            binding.codeInput.setText("")
            viewModel.inviteCode = ""
            binding.clearButton.visibility = View.GONE
            binding.hintText.visibility = View.GONE
            binding.statusText.text = getString(R.string.not_available)
        }
        binding.pasteButton.setOnClickListener {
            // Only the first item of the primary clip is used. Its text can be null for a non-text
            // clip, which leads to the empty-paste toast.
            val clipboardManager: ClipboardManager = requireActivity().getSystemService("clipboard") as ClipboardManager
            if (clipboardManager.hasPrimaryClip()) {
                val pasted = clipboardManager.primaryClip!!.getItemAt(0).text
                if (pasted.isNullOrEmpty()) {
                    Toast.makeText(activity, R.string.no_paste_content, Toast.LENGTH_SHORT).show()
                } else {
                    binding.codeInput.setText(pasted)
                }
            } else {
                Toast.makeText(activity, R.string.clipboard_error, Toast.LENGTH_SHORT).show()
            }
        }
        // Assigning filters replaces any set in the layout, such as a length limit, and leaves
        // only the upper-case filter.
        binding.codeInput.filters = arrayOf(UpperCaseInputFilter())
        // Any editor action, not only Done, submits the code. Returning true consumes the event.
        binding.codeInput.setOnEditorActionListener { _, _, _ ->
            submitPromoCode()
            true
        }
        // Registered here and removed again in onDestroyView.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        binding.codeInput.addTextChangedListener(textWatcher)
        binding.scanIcon.setOnClickListener {
            // Opens the QR scanner dialog in the activity's fragment manager rather than in this
            // fragment's.
            QrScannerDialogFragment.show(requireActivity().supportFragmentManager, 20)
        }
        binding.layoutWatchAd.root.setOnClickListener {
            // Sets the ad manager's static ALERT_DIALOG flag to false before the click is passed
            // to MenuClickListener with this fragment and code 4.
            AdManager.ALERT_DIALOG = false
            // Above 3 the shared listener asks the ad manager for ads (MenuClickListener).
            MenuClickListener(this, 4).onClick(it)
        }
    }

    /**
     * Clears focus, reports the code and asks the view model to verify it; the outcome arrives
     * later through verifyPromoStatus. It then hides the keyboard. The verify button and any
     * editor action both call this.
     */
    fun submitPromoCode() {
        binding.codeInput.clearFocus()
        // The text is sent exactly as typed; it is not trimmed.
        val promoCode = binding.codeInput.text.toString()
        // Logs the entered code to analytics, under a key and an event name decoded at run time.
        analyticsHelper.sendBundle(
            Bundle().apply {
                putString(ObfuscatedStrings.decode(-1015313190967068926L, ObfuscatedStrings.parts), promoCode)
            },
            ObfuscatedStrings.decode(-1015313135132494078L, ObfuscatedStrings.parts)
        )
        viewModel.verifyPromoCode(promoCode)
        val fragmentActivity: FragmentActivity = requireActivity()
        val inputMethodManager = fragmentActivity.getSystemService("input_method") as InputMethodManager
        // The keyboard is closed through whichever view holds focus. With no focused view, nothing
        // is hidden.
        val currentFocus = fragmentActivity.currentFocus
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                currentFocus.windowToken,
                0
            )
        }
    }
}
