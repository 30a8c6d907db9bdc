/*
 * Builds a screen listing apps in a RecyclerView for the proxy mode passed in the intent,
 * defaulting to SystemProxyMode when none is given. onCreate binds the views by hand, sets the
 * toolbar title from the mode and hands the mode and the shared itemListener to a
 * ServerListAdapter. The view model's filteredApps LiveData is observed and pushed into that
 * adapter. Menu actions select or clear all apps through the view model, and onPause writes the
 * selected package set into settings. The mode must be set in onCreate before the menu reads it.
 */
package com.galvino.core.share.ui.fragment

import app.billing.ui.DiagnosticsCallback
import app.config.AppListViewModel
import app.di.HiltActivityBase
import app.main.AppProxyMode
import app.main.BaseParcelable
import app.main.SystemProxyMode
import app.server.select.ServerListAdapter
import billing.ObserverAdapter
import billing.ProxyActionLambda
import app.search.SearchQueryListener
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContextHolder
import app.settings.V2raySettings
import com.galvino.core.share.databinding.ActivityProxyAppBinding as AppHolder

class ProxyAppActivity : HiltActivityBase() {

    lateinit var binding: AppHolder

    lateinit var mode: BaseParcelable

    /**
     * The view model comes from the activity's ViewModelStore, so the same instance survives
     * configuration changes.
     */
    val viewModelLazy = ViewModelLazy(
        AppListViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )

    /**
     * The first call creates the instance and later calls return the cached one, so it needs the
     * activity's store to be ready.
     */
    fun getViewModel(): AppListViewModel {
        return viewModelLazy.value
    }

    val itemListener = ProxyActionLambda(this, 5)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val view = layoutInflater.inflate(
            2131492899,
            null,
            false
        )
        val vv = view

        // missingId tracks the view currently being looked up, so the error names the first one
        // not found. For example, if the progress bar exists but the list does not, the message
        // names 2131296815.
        var missingId = 2131296807
        val progressBar = vv.findViewById<ProgressBar>(2131296807)
        if (progressBar != null) {
            missingId = 2131296815
            val recyclerView = vv.findViewById<RecyclerView>(2131296815)
            if (recyclerView != null) {
                missingId = 2131296974
                val toolbar = vv.findViewById<Toolbar>(2131296974)
                if (toolbar != null) {
                    // A root of another type throws ClassCastException instead of the missing-view
                    // error below.
                    val constraintLayout = vv as ConstraintLayout
                    val binding1 = AppHolder(
                        constraintLayout,
                        progressBar,
                        recyclerView,
                        toolbar
                    )

                    binding = binding1
                    setContentView(view)

                    val intent = intent
                    val intent2 = intent

                    // A null intent or an absent extra falls back to SystemProxyMode, so mode is
                    // always initialised here.
                    mode = if (intent2 != null) {
                        intent2.getParcelableExtra<BaseParcelable>("mode")
                    } else {
                        null
                    } ?: SystemProxyMode

                    // Install the toolbar as the support action bar
                    setSupportActionBar(binding.toolbar)

                    val actionBar = supportActionBar
                    if (actionBar != null) {
                        val mode = mode
                        val str2: String
                        // Only the two known modes get a title, and any other BaseParcelable
                        // subtype aborts onCreate with NoWhenBranchMatchedException.
                        if (mode !is AppProxyMode) {
                            if (mode !is SystemProxyMode) {
                                throw NoWhenBranchMatchedException()
                            } else {
                                str2 = getString(2131886564)
                            }
                        } else {
                            str2 = getString(2131886563)
                        }
                        actionBar.title = str2
                    }

                    val actionBar2 = supportActionBar
                    if (actionBar2 != null) {
                        actionBar2.setDisplayHomeAsUpEnabled(true)
                    }

                    val itemListener = itemListener

                    val adapter = ServerListAdapter(
                        mode,
                        itemListener
                    )

                    val recyclerView2 = binding.recyclerView as RecyclerView
                    recyclerView2.adapter = adapter

                    val mediatorLiveData = (
                            getViewModel()
                                .filteredApps
                            )

                    val callback = DiagnosticsCallback(
                        1,
                        this,
                        adapter
                    )

                    val observerAdapter = ObserverAdapter(
                        3,
                        callback
                    )

                    // The observer is bound to this activity's lifecycle, so list updates reach
                    // the adapter only while it is active.
                    mediatorLiveData.observe(this, observerAdapter)
                    // Returning here skips the throw, which is reached only when a view lookup
                    // returned null.
                    return
                }
            }
        }

        val str3 =
            "Missing required view with ID: ".plus(vv.resources.getResourceName(missingId))
        throw NullPointerException(str3)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131623938, menu)

        val item = menu.findItem(2131296864)
        // The search action is optional, and a query listener is attached only when the item
        // exists.
        if (item != null) {
            val actionView = item.actionView
            val searchView = actionView as SearchView
            searchView.setOnQueryTextListener(SearchQueryListener(this))
        }

        val item2 = menu.findItem(2131296880)
        // Selecting or clearing all apps is enabled only in AppProxyMode.
        item2.isEnabled = (mode is AppProxyMode)

        val item3 = menu.findItem(2131297129)
        item3.isEnabled = (mode is AppProxyMode)

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // This id goes back through onBackPressed and reports the event as handled.
            16908332 -> {
                onBackPressed()
                true
            }

            2131296880 -> {
                // This marks every app as selected in the view model, and the next id clears them
                // all.
                getViewModel().setAllSelected(true)
                true
            }

            2131297129 -> {
                getViewModel().setAllSelected(false)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saving on pause keeps the selection whenever the screen leaves the foreground, not only on
     * an explicit exit.
     */
    override fun onPause() {
        super.onPause()

        // Taking a snapshot as a Set drops duplicate package names.
        val pkgs = getViewModel().selectedPackages.toSet()
        val settings = AppContextHolder.settings.value

        // Persist the package set through the settings delegate

        settings.prefDisallowProxyAppProxySet = pkgs + AppContextHolder.appPackage()
    }
}
