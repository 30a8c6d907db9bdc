/*
 * Shows a checkable list of installed apps and turns each check change into an add or remove on
 * the view model's set of selected packages. The adapter is built from the "mode" argument and the
 * onAppChecked callback, and it is refilled whenever the view model's filteredApps LiveData emits.
 * A search box and select-all/unselect-all menu items act on the same view model. The menu
 * provider is added on each resume and removed on each pause, and each resume assigns the
 * selection to settings.
 */
package com.galvino.core.share.ui.fragment

import app.core.AppContextHolder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels

import adapter.ProxyAppAdapter

import com.galvino.core.share.viewmodel.ProxyAppViewModel
import com.galvino.vpn.R

import common.BaseFragment
import common.DefaultMode
import common.ProxyAppQueryListener
import common.ProxyMode

import databinding.FragmentProxyAppBinding

class ProxyAppFragment : BaseFragment(0), MenuProvider {
    private val viewModel: ProxyAppViewModel by viewModels()

    /**
     * Nullable so the view hierarchy can be released in onDestroyView; the binding is valid only
     * between onCreateView and onDestroyView.
     */
    private var binding: FragmentProxyAppBinding? = null

    /**
     * The adapter calls this with a package name and its new checked state: true adds the package,
     * false removes it.
     */
    private val onAppChecked: (String, Boolean) -> Unit = { packageName, isSelected ->
        if (isSelected) {
            viewModel.addPackage(packageName)
        } else {
            viewModel.removePackage(packageName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = FragmentProxyAppBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // requireArguments throws if the fragment has no arguments bundle, while a missing or null
        // "mode" entry falls back to DefaultMode.
        val mode = requireArguments().getParcelable<ProxyMode>("mode") ?: DefaultMode

        val listAdapter = ProxyAppAdapter(mode, onAppChecked)

        binding!!.proxyApps.adapter = listAdapter

        // Tied to viewLifecycleOwner so the observer stops with the view, and a recreated view
        // does not stack duplicate observers.
        viewModel.filteredApps.observe(viewLifecycleOwner) { apps ->
            listAdapter.setApps(apps)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume writes the current selection where the VPN service reads it, before the menu
        // is attached.
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet = viewModel.selectedPackages
        requireActivity().addMenuProvider(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addMenuProvider in onResume, so the provider is registered at most once and
        // only while the fragment is resumed.
        requireActivity().removeMenuProvider(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Drops any items already in the menu so that inflating does not add the search and select
        // entries twice.
        menu.clear()
        menuInflater.inflate(R.menu.menu_proxy_app, menu)
        val searchViewItem = menu.findItem(R.id.search_view)
        if (searchViewItem != null) {
            (searchViewItem.actionView as SearchView).apply {
                setOnQueryTextListener(ProxyAppQueryListener(this@ProxyAppFragment))
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // After detachment the view model may no longer be reachable, so the event is left
        // unhandled.
        if (!isAdded) {
            return false
        }
        // Returning true marks the event as consumed, while false lets other menu providers handle
        // it.
        when (menuItem.itemId) {
            R.id.select_all -> {
                viewModel.selectAll(true)
                return true
            }

            R.id.unselect_all -> {
                viewModel.selectAll(false)
                return true
            }

            else -> return false
        }
    }
}
