/*
 * Shows a bottom sheet for choosing the server and group sort order and for two filter checkboxes,
 * all backed by the parent fragment's ServerListViewModel. Injection is done by hand with Hilt
 * classes: attaching wraps the context, builds the component lazily and fills the three lateinit
 * fields. That must happen before onViewCreated reads premiumRepository. onCreateView inflates the
 * layout and builds ContentBinding, throwing if a required view is absent. onViewCreated then
 * attaches adapters, observers and listeners to that binding: ViewModel values reach the
 * checkboxes through CheckboxStateHandler, and user toggles go to ServerFilterToggleListener.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import billing.ObserverAdapter
import billing.PremiumLiveDataHolder
import billing.ProxySettingsViewModel
import dagger.hilt.internal.Preconditions as Assertions
import app.config.ServerListViewModel
import app.di.ActivityComponent
import app.databinding.ContentBinding
import app.network.AnalyticsReporter
import app.settings.server.DialogClickListener
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseSheetFragment
import dagger.hilt.android.flags.FragmentGetContextFix
import com.galvino.core.share.data.dto.local.TabMode
import com.galvino.core.share.data.store.GroupSortWay
import com.galvino.core.share.data.store.ServerSortWay
import com.google.android.material.checkbox.MaterialCheckBox
import app.di.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import android.content.ContextWrapper as FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager

class ServerSortSheet : BaseSheetFragment(), GeneratedComponentManager<Any> {

    /**
     * The wrapper is created once in ensureContext and returned by getContext; it stays null until
     * the first attach.
     */
    var injectedContext: FragmentContextWrapper? = null
    /**
     * Set in ensureContext from FragmentGetContextFix. When it is true, getContext keeps returning
     * the wrapper even after super.getContext() becomes null.
     */
    var componentInjected = false
    /**
     * Volatile lets the unlocked check in generatedComponent see a fully assigned manager written
     * by another thread.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null
    /**
     * Set in onCreateView. Later uses force-unwrap it, so none of them may run before the view is
     * created.
     */
    var binding: ContentBinding? = null
    lateinit var analyticsHelper: AnalyticsReporter
    lateinit var premiumRepository: PremiumLiveDataHolder
    lateinit var serverOpsRepository: ProxySettingsViewModel
    /**
     * Monitor used only by generatedComponent to serialize creation of componentManager.
     */
    val lock = Object()
    /**
     * Lets injectMembers be called from both onAttach overloads while filling the fields only
     * once.
     */
    var membersInjected = false
    /**
     * Scoped to requireParentFragment(), so this sheet shares the ServerListViewModel instance of
     * the fragment that showed it. That parent must exist when the value is first read.
     */
    val viewModelLazy: Lazy<Any?> = viewModels<ServerListViewModel>({ requireParentFragment() })
    /**
     * Double-checked locking creates the manager at most once. The outer check avoids locking
     * after creation, and the inner check stops two threads from both creating one.
     */
    override fun generatedComponent(): kotlin.Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Returns null only when the base context is null and the fix flag is unset. Otherwise it
     * ensures the wrapper exists and returns it instead of the raw context.
     */
    override fun getContext(): android.content.Context? = if (super.getContext() == null && !componentInjected) null else {
        ensureContext()
        injectedContext
    }

    /**
     * The superclass factory is passed through DefaultViewModelFactories.getFragmentFactory, which
     * returns the factory used for ViewModels owned by this fragment.
     */
    override fun getDefaultViewModelProviderFactory(): androidx.lifecycle.ViewModelProvider.Factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())
    /**
     * The first call resolves the lazy ViewModel from the parent fragment; each call casts the
     * stored value.
     */
    fun getViewModel(): ServerListViewModel = viewModelLazy.value as ServerListViewModel
    /**
     * Builds the wrapper around the current base context only on the first call and records the
     * fix flag at the same moment. Later calls do nothing, even if the base context has changed.
     */
    fun ensureContext() {
        if (injectedContext == null) {
            val context = super.getContext()
            injectedContext = FragmentComponentManager.createContextWrapper(context, this)
            componentInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun injectMembers() {
        if (!membersInjected) {
            membersInjected = true
            // The component must be an ActivityComponent or the cast throws; the three
            // repositories come from its singleton component's providers.
            val component = generatedComponent() as ActivityComponent
            val singletonComponent = component.singletonComponent
            analyticsHelper = singletonComponent.analyticsReporterProvider.get() as AnalyticsReporter
            premiumRepository = singletonComponent.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder
            serverOpsRepository = singletonComponent.proxySettingsViewModelProvider.get() as ProxySettingsViewModel
        }
    }

    /**
     * Both onAttach overloads call ensureContext and injectMembers, and their guards turn the
     * second call into a no-op.
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        ensureContext()
        injectMembers()
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, viewGroup: ViewGroup?, bundle: android.os.Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131492940, viewGroup, false)
        // Required children are looked up in turn. The first missing one throws
        // NullPointerException naming its resource, so a layout mismatch fails here rather than at
        // a later use.
        val materialCheckBox = ViewBindings.findChildViewById<MaterialCheckBox>(view, 2131296399)
        if (materialCheckBox != null) {
            val materialCheckBox2 = ViewBindings.findChildViewById<MaterialCheckBox>(view, 2131296400)
            if (materialCheckBox2 != null) {
                val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296635)
                if (imageView != null) {
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131296837)
                    if (recyclerView != null) {
                        val recyclerView2 = ViewBindings.findChildViewById<RecyclerView>(view, 2131296840)
                        if (recyclerView2 != null) {
                            // Views 2131297016 and 2131297083 are only checked for presence; they
                            // are not stored in the binding.
                            if (ViewBindings.findChildViewById<TextView>(view, 2131297016) != null) {
                                val textView2 = ViewBindings.findChildViewById<TextView>(view, 2131297020)
                                if (textView2 != null) {
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131297083) != null) {
                                        // The root must be a LinearLayout, and the six children
                                        // found above are passed to ContentBinding with it.
                                        val layout = view as LinearLayout
                                        binding = ContentBinding(layout, materialCheckBox, materialCheckBox2, imageView, recyclerView, recyclerView2, textView2)
                                        return layout
                                    } else {
                                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131297083)))
                                    }
                                } else {
                                    throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131297020)))
                                }
                            } else {
                                throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131297016)))
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131296840)))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131296837)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131296635)))
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131296400)))
            }
        } else {
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131296399)))
        }
    }

    /**
     * The inflater is cloned with a Hilt context wrapper, so views it inflates receive that
     * wrapper as their context.
     */
    override fun onGetLayoutInflater(bundle: android.os.Bundle?): android.view.LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        val fragmentContextWrapper = FragmentComponentManager.createContextWrapper(inflater, this)
        return inflater.cloneInContext(fragmentContextWrapper)
    }

    override fun onViewCreated(view: View, bundle: android.os.Bundle?) {
        super.onViewCreated(view, bundle)
        (binding!!.thirdView as ImageView).setOnClickListener(DialogClickListener(this, 5))
        // Builds three server options in a fixed order. Each is marked selected only when it
        // equals the current serverSortWay, so ByLatency marks only the second entry, and a null
        // value marks none.
        val ops = listOf<SortOption>(SortOption(getString(2131886443), getViewModel().serverSortWay.value == ServerSortWay.ByDeployTime, ServerSortWay.ByDeployTime), SortOption(getString(2131886447), getViewModel().serverSortWay.value == ServerSortWay.ByLatency, ServerSortWay.ByLatency), SortOption(getString(2131886441), getViewModel().serverSortWay.value == ServerSortWay.ByAlphabetical, ServerSortWay.ByAlphabetical))
        (binding!!.fifthView as RecyclerView).setAdapter(SortOptionAdapter(this, ops))
        // Group sorting is offered only in the Hybrid and OnlyGroup tab modes. In other modes
        // fourthView and sixthView keep the visibility set in the layout.
        if (getViewModel().tabMode == TabMode.Hybrid || getViewModel().tabMode == TabMode.OnlyGroup) {
            val opsGroup = listOf<SortOption>(SortOption(getString(2131886445), getViewModel().groupSortWay.value == GroupSortWay.ByServerCount, GroupSortWay.ByServerCount), SortOption(getString(2131886441), getViewModel().groupSortWay.value == GroupSortWay.ByAlphabetical, GroupSortWay.ByAlphabetical))
            (binding!!.fourthView as RecyclerView).setAdapter(SortOptionAdapter(this, opsGroup))
            (binding!!.fourthView as RecyclerView).visibility = View.VISIBLE
            (binding!!.sixthView as TextView).visibility = View.VISIBLE
        }
        // Observing with the view lifecycle owner stops updates when the view is destroyed, so
        // CheckboxStateHandler writes to the binding only while the view is live.
        getViewModel().hideUnavailable.observe(getViewLifecycleOwner(), ObserverAdapter(13, CheckboxStateHandler(this, 0)))
        getViewModel().premiumOnly.observe(getViewLifecycleOwner(), ObserverAdapter(13, CheckboxStateHandler(this, 1)))
        (binding!!.secondView as MaterialCheckBox).setOnCheckedChangeListener(ServerFilterToggleListener(this, 0))
        (binding!!.firstView as MaterialCheckBox).setOnCheckedChangeListener(ServerFilterToggleListener(this, 1))
        // premiumState drives CheckboxStateHandler mode 2, which shows secondView only while the
        // value is true.
        premiumRepository.premiumState.observe(getViewLifecycleOwner(), ObserverAdapter(13, CheckboxStateHandler(this, 2)))
    }

    /**
     * checkState throws when the fragment is attached to an activity other than the one its
     * wrapper was built for. The wrapper and injected members are kept from the first attach, so
     * they would not match a new activity.
     */
    override fun onAttach(activity: android.app.Activity) {
        super.onAttach(activity)
        val context = injectedContext
        Assertions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        ensureContext()
        injectMembers()
    }
}
