package com.galvino.core.share.ui.fragment

import app.billing.ui.DiagnosticsCallback
import app.billing.ui.OnContextAvailableCallback
import app.config.AppListViewModel
import app.di.ServiceComponent
import app.main.ActivityViewModelSupplier2
import app.main.AppProxyMode
import app.main.BaseParcelable
import app.main.SystemProxyMode
import app.server.select.ServerListAdapter
import billing.FunctionObserverAdapter
import billing.ProxyActionLambda
import L0.r_2
import storage.MmkvAdapter
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.activity.m_2
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.i0_2
import androidx.lifecycle.k0_2
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContextHolder
import g.H_2
import g.M_2
import g.g_2
import g.z_2
import k5.a_2
import k5.d_2
import n5.b_2
import app.settings.V2raySettings
import app.pager.AppHolder
import u3.u0_2

/**
 * Screen listing installed apps for per-app proxy selection; its title and menu depend on the mode
 * passed in the launching intent.
 */
class ProxyAppActivity : g_2(), b_2 {

    @Volatile
    private var componentManager: l5.b_2? = null
    var injected = false
    val lock = Any()

    var viewModelHolder: MmkvAdapter? = null

    lateinit var binding: AppHolder

    lateinit var mode: BaseParcelable

    init {

        addOnContextAvailableListener(OnContextAvailableCallback(this, 5))
    }

    override fun a(): Any {
        return getComponentManager().a()
    }

    override fun getDefaultViewModelProviderFactory(): k0_2 {
        val defaultFactory = super.getDefaultViewModelProviderFactory()

        val evt = ((u0_2.m(a_2::class.java, this) as a_2) as ServiceComponent).buildRemoteConfig()

        return k5.f_2(
            evt.j as o5.b_2,
            defaultFactory,
            evt.k as A3.a_2
        )
    }

    fun getComponentManager(): l5.b_2 {
        // Double-checked locking: the volatile field is read once without the lock, then again
        // inside it, so only one component manager is ever created and stored.
        return componentManager ?: synchronized(lock) {
            componentManager ?: l5.b_2(this).also {
                componentManager = it
            }
        }
    }

    val viewModelLazy = i0_2(
        AppListViewModel::class,
        ActivityViewModelSupplier2(this, 1),
        ActivityViewModelSupplier2(this, 0),
        ActivityViewModelSupplier2(this, 2)
    )

    fun getViewModel(): AppListViewModel {
        return viewModelLazy.value
    }

    val itemListener = ProxyActionLambda(this, 5)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    fun initInjector(bundle: Bundle?) {
        // The superclass onCreate runs here, so onCreate must call this before touching views or
        // the action bar.
        super.onCreate(bundle)
        if (application is b_2) {

            val holder = getComponentManager().l as l5.b_2
            val activity = holder.k
            val factory = holder.l as m_2

            val provider = d_2(factory, 1)
            val fragmentActivity = r_2(
                activity.viewModelStore,
                provider,
                activity.defaultViewModelCreationExtras
            )

            val sd = (
                    fragmentActivity.x(l5.d_2::class) as l5.d_2
                    ).c

            viewModelHolder = sd
            // Creation extras are set only when absent, so a holder that outlives this activity
            // across recreation keeps the first extras it got.
            if (sd.extras == null) {
                sd.extras =
                    getDefaultViewModelCreationExtras()
            }
        }

    }

    override fun onCreate(bundle: Bundle?) {
        initInjector(bundle)

        val view = layoutInflater.inflate(
            2131492899,
            null,
            false
        )
        val vv = view

        // Tracks which required view was last looked up, so the exception at the end names the ID
        // that was actually missing.
        var missingId = 2131296807
        val progressBar = b3.b_2.s<ProgressBar>(vv, 2131296807)
        if (progressBar != null) {
            missingId = 2131296815
            val recyclerView = b3.b_2.s<RecyclerView>(vv, 2131296815)
            if (recyclerView != null) {
                missingId = 2131296974
                val toolbar = b3.b_2.s<Toolbar>(vv, 2131296974)
                if (toolbar != null) {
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

                    // With no intent or no "mode" extra, the screen falls back to SystemProxyMode.
                    mode = if (intent2 != null) {
                        intent2.getParcelableExtra<BaseParcelable>("mode")
                    } else {
                        null
                    } ?: SystemProxyMode

                    // Install the toolbar as the support action bar
                    val delegate = f()
                    val supportAb = delegate as z_2
                    if (supportAb.r is Activity) {
                        supportAb.A()
                        val windowDecorActionBar2 = supportAb.w
                        // A window-decor action bar cannot be swapped for the toolbar; the theme
                        // must disable it, otherwise this throws.
                        if (windowDecorActionBar2 is M_2) {

                            val m = "This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead."
                            throw IllegalStateException(m)
                        }
                        // The old action bar is torn down and cleared before the toolbar-backed
                        // one is installed, so only one action bar is active.
                        supportAb.x = null
                        if (windowDecorActionBar2 != null) {
                            windowDecorActionBar2.A()
                        }
                        supportAb.w = null

                        val toolbar2 = binding.d as Toolbar

                        val context = supportAb.r
                        val str = if (context is Activity) context.title else supportAb.y
                        val hVar = H_2(
                            toolbar2,
                            str,
                            supportAb.u
                        )
                        supportAb.w = hVar
                        supportAb.u.j = hVar.f
                        toolbar2.setBackInvokedCallbackEnabled(true)
                        supportAb.b()
                    }

                    val actionBar = g()
                    if (actionBar != null) {
                        val mode = mode
                        val str2: String
                        // Only AppProxyMode and SystemProxyMode are handled; any other
                        // BaseParcelable subtype throws here.
                        if (mode !is AppProxyMode) {
                            if (mode !is SystemProxyMode) {
                                throw NoWhenBranchMatchedException()
                            } else {
                                str2 = getString(2131886564)
                            }
                        } else {
                            str2 = getString(2131886563)
                        }
                        actionBar.N(str2)
                    }

                    val actionBar2 = g()
                    if (actionBar2 != null) {
                        // Shows the home/up affordance, whose click arrives as the home item ID in
                        // onOptionsItemSelected.
                        actionBar2.L(true)
                    }

                    val itemListener = itemListener

                    val adapter = ServerListAdapter(
                        mode,
                        itemListener
                    )

                    val recyclerView2 = binding.c as RecyclerView
                    recyclerView2.adapter = adapter

                    val mediatorLiveData = (
                            getViewModel()
                                .appList
                            )

                    val callback = DiagnosticsCallback(
                        1,
                        this,
                        adapter
                    )

                    val observerAdapter = FunctionObserverAdapter(
                        callback,
                        3
                    )

                    // Observed with this activity as lifecycle owner, so the adapter updates only
                    // while the screen is active.
                    mediatorLiveData.e(this, observerAdapter)
                    return
                }
            }
        }

        val str3 =
            "Missing required view with ID: ".plus(vv.resources.getResourceName(missingId))
        // Reached only when one of the three required child views is absent from the inflated
        // layout.
        throw NullPointerException(str3)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131623938, menu)

        val item = menu.findItem(2131296864)
        if (item != null) {
            val actionView = item.actionView
            val searchView = actionView as SearchView
            searchView.setOnQueryTextListener(MmkvAdapter(this, 5))
        }

        val item2 = menu.findItem(2131296880)
        // Select-all and deselect-all are enabled only in AppProxyMode; in SystemProxyMode both
        // stay disabled.
        item2.isEnabled = (mode is AppProxyMode)

        val item3 = menu.findItem(2131297129)
        item3.isEnabled = (mode is AppProxyMode)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = viewModelHolder ?: return
        // Clears the extras set in initInjector so the retained holder does not keep this
        // activity's creation extras after it is destroyed.
        holder.extras = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home/up button in the action bar behaves like back.
            16908332 -> {
                onBackPressed()
                true
            }

            2131296880 -> {
                getViewModel().selectAll(true)
                true
            }

            2131297129 -> {
                getViewModel().selectAll(false)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // Saved on every pause rather than on exit, so selections survive the process being killed
        // in the background.
        val pkgs = getViewModel().packageNameSet.toSet()
        val settings = AppContextHolder.settings.value

        // Persist the package set through the settings delegate
        val property = V2raySettings.propertyRefs[3]

        // This app's own package is always added to the stored set, whatever the user selected.
        settings.disallowProxyAppProxySet.setValue(
            property,
            pkgs + AppContextHolder.appPackageName()
        )
    }
}
