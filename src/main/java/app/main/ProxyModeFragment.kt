/*
 * Shows a bottom sheet for proxy mode with status rows for battery restriction and notifications,
 * and wires its buttons to ActionClickListener instances that read back mode and systemHelper. The
 * lifecycle order matters: onCreateView fills binding, then onViewCreated reads the mode argument
 * and attaches the listeners and the filteredApps observer. onResume refreshes the status rows, so
 * changes made in system settings show when the user returns. The AppListViewModel is scoped to
 * the activity, so its state is shared with other fragments of that activity.
 */
package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.di.HiltBottomSheetFragment as BaseDialogFragment
import app.config.AppListViewModel
import app.network.DeviceInfo
import app.ui.helpers.ConnectingDialogBinding
import billing.ObserverAdapter
import billing.ProxyActionLambda
import androidx.lifecycle.viewModelScope
import app.config.refreshSelectedApps
import com.galvino.vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ProxyModeFragment : BaseDialogFragment() {


    /**
     * Non-null only from onCreateView on; every later access uses !!, so touching it before the
     * view exists throws.
     */
    var binding: ConnectingDialogBinding? = null
    /**
     * Set in onViewCreated; ActionClickListener compares it with SystemProxyMode and AppProxyMode
     * on each static-choice click.
     */
    lateinit var mode: BaseParcelable

        private val viewModel: AppListViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // A missing mode entry defaults to SystemProxyMode, but requireArguments still throws
            // if no arguments bundle was set at all.
            mode = requireArguments().getParcelable<BaseParcelable>(EXTRA_MODE) ?: SystemProxyMode


        binding!!.cancel.setOnClickListener(ActionClickListener(this, ACTION_PROXY_DISMISS))
        binding!!.advancedButton.setOnClickListener(
            ActionClickListener(
                this,
                ACTION_STATIC_CHOSEN
            )
        )

        viewModel.filteredApps.observe(viewLifecycleOwner, ObserverAdapter(2, ProxyActionLambda(this, 4)))


        binding!!.txtRate.setOnClickListener(ActionClickListener(this, ACTION_NOTIFICATION))
        binding!!.contactItem.setOnClickListener(ActionClickListener(this, ACTION_BATTERY))

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = ConnectingDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    @Inject
    lateinit var systemHelper: DeviceInfo




    override fun onResume() {
        super.onResume()
        // The refresh runs on the IO dispatcher in the view model's scope, so it is skipped until
        // the loaded flag is set and outlives this fragment's view.
        if(viewModel.loaded.get()) viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.refreshSelectedApps() }

        binding!!.contactAddress.text = if(systemHelper.isBatteryUnrestricted()) {
            getString(R.string.main_unrestricted)
        }
        else {
            getString(R.string.main_restricted)
        }

        // Only the label matching the current state is visible
        val restrictionStatement = binding!!.appRestrictionStatement
        if (systemHelper.isBatteryUnrestricted()) {
            restrictionStatement.positiveLabel.visibility = View.VISIBLE
            restrictionStatement.negativeLabel.visibility = View.GONE
        } else {
            restrictionStatement.positiveLabel.visibility = View.GONE
            restrictionStatement.negativeLabel.visibility = View.VISIBLE
        }

        // Enabled notifications show main_avail and disabled show main_notAvail.
        binding!!.notificationAddress.text = if(systemHelper.areNotificationsEnabled()) {
            getString(R.string.main_avail)
        }
        else {
            getString(R.string.main_notAvail)
        }
        val notificationStatement = binding!!.notificationStatement
        if (systemHelper.areNotificationsEnabled()) {
            notificationStatement.positiveLabel.visibility = View.VISIBLE
            notificationStatement.negativeLabel.visibility = View.GONE
        } else {
            notificationStatement.positiveLabel.visibility = View.GONE
            notificationStatement.negativeLabel.visibility = View.VISIBLE
        }

    }

    companion object {
        const val ACTION_STATIC_CHOSEN = 1
        const val ACTION_NOTIFICATION = 2
        const val ACTION_BATTERY = 3
        /**
         * ACTION_BATTERY has no matching branch in ActionClickListener and is handled by its else
         * branch.
         */
        const val ACTION_PROXY_DISMISS = 0
        const val EXTRA_MODE = "mode"
    }


}
