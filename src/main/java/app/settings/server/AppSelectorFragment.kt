/*
 * Dialog that lets the user move apps between an unselected list and a numbered selected list. Its
 * state lives in a SelectionViewModel scoped to the host activity. Tapping a row in either adapter
 * changes the view model's backing collection, republishes it through the matching LiveData and
 * calls refresh. Observers on both LiveData values then pass the collections back to the adapters.
 * The binding exists only between onCreateView and onDestroyView, and every use in between
 * dereferences it directly.
 */
package app.settings.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.config.SelectionViewModel
import app.server.select.AppListAdapter
import app.server.select.SelectedApp
import app.server.select.UnselectedApp
import regionpicker.FragmentAppSelectorBinding
import app.settings.server.DialogActionListener as SelectorButtonListener
import com.galvino.core.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AppSelectorFragment : DialogFragment() {

    /**
     * Null outside the view lifecycle; onDestroyView clears it so the fragment keeps no old view
     * tree.
     */
    var binding: FragmentAppSelectorBinding? = null

    @Suppress("UNCHECKED_CAST")
    val viewModel: SelectionViewModel by ViewModelLazy(
        SelectionViewModel::class,
        ViewModelLambda(this, 1) as () -> ViewModelStore,
        ViewModelLambda(this, 3) as () -> ViewModelProvider.Factory,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.RoundedAlertDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAppSelectorBinding.inflate(inflater, container, false)
        // Back presses and outside taps do not close this dialog.
        setCancelable(false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val availableAdapter = AppListAdapter {
            val app = it as UnselectedApp
            val model = viewModel
            val selectedApps = model.selectedApps
            // A new entry takes the next position: with two apps already selected, the added app
            // gets number 3.
            selectedApps.add(SelectedApp(selectedApps.size + 1, app.title, app.subtitle))
            model.selectedLiveData.value = selectedApps
            val unselectedApps = model.unselectedApps
            unselectedApps.remove(app)
            model.unselectedLiveData.value = unselectedApps
            model.refresh()
        }
        val selectedAdapter = AppListAdapter {
            val app = it as SelectedApp
            val model = viewModel
            val unselectedApps = model.unselectedApps
            unselectedApps.add(UnselectedApp(app.title, app.subtitle))
            model.unselectedLiveData.value = unselectedApps
            val selectedApps = model.selectedApps
            selectedApps.remove(app)
            // Renumber the remaining selected apps starting from 1
            val renumbered = selectedApps.mapIndexed { index, selectedApp ->
                SelectedApp(index + 1, selectedApp.title, selectedApp.subtitle)
            }.toSet()
            // The set is cleared and refilled instead of replaced, so the view model keeps the
            // same collection object that the LiveData is given.
            selectedApps.clear()
            selectedApps.addAll(renumbered)
            model.selectedLiveData.value = selectedApps
            model.refresh()
        }
        binding!!.selectedList.adapter = selectedAdapter
        binding!!.unselectedList.adapter = availableAdapter

        viewModel.selectedLiveData.observe(viewLifecycleOwner, Observer(ListSubmitLambda(selectedAdapter, 0)))
        viewModel.unselectedLiveData.observe(viewLifecycleOwner, Observer(ListSubmitLambda(availableAdapter, 1)))

        binding!!.primaryButton.setOnClickListener(SelectorButtonListener(this, 0))
        binding!!.secondaryButton.setOnClickListener(SelectorButtonListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
