/*
 * Builds a screen whose RecyclerView uses an ImageListAdapter, with the Hilt wiring written out by
 * hand. Attaching wraps the host context once and, on the first attach only, takes an
 * AnalyticsReporter from the singleton component. onCreateView checks that all five required
 * children exist and keeps them in the public binding, which onViewCreated and ViewTouchListener
 * read. onViewCreated then hands the adapter, together with this fragment, to the observer of
 * selectedRegions. The binding is valid only from onCreateView to onDestroyView.
 */
package app.proxy

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import billing.ObserverAdapter
import app.billing.ui.DiagnosticsCallback
import app.config.SelectionViewModel
import app.core.NetworkStateHandler
import app.di.ActivityComponent
import app.di.DefaultViewModelFactories
import app.main.SyncStateListener as ServerListFragmentInjector
import app.network.AnalyticsReporter
import app.settings.server.DialogClickListener
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import com.galvino.vpn.R

internal class ServerListFragment : Fragment(), GeneratedComponentManager<Any> {
    private var componentContext: ContextWrapper? = null
    /**
     * Read from the host context at the same moment as the wrapper is built; it decides what
     * getContext returns once the host context is gone.
     */
    private var disableGetContextFix = false
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    /**
     * Public because ViewTouchListener reads its container; non-null only between onCreateView and
     * onDestroyView.
     */
    var binding: NetworkStateHandler? = null
    private val componentManagerLock = Any()
    /**
     * Set on the first injection so that the two onAttach overloads, which both run during one
     * attach, fetch the reporter only once.
     */
    private var injectedFlag = false

    private val viewModel by activityViewModels<SelectionViewModel>()
    private lateinit var helper: AnalyticsReporter

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    fun ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun getContext(): Context? {
        // Example: after detach, super.getContext() is null; unless disableGetContextFix is set
        // this returns null, otherwise the old wrapper is still handed out.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        ensureContext()
        return componentContext
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContext()
        // When the host is an activity, super.onAttach has already run onAttach(Activity), which
        // injected, so this returns early.
        if (injectedFlag) return
        injectedFlag = true
        val analytics = ((generatedComponent() as ServerListFragmentInjector) as ActivityComponent)
            .singletonComponent.analyticsReporterProvider.get() as AnalyticsReporter
        helper = analytics
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_server_list, container, false)
        val constraintLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.container)
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
        val textViewOne = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
        val textViewTwo = ViewBindings.findChildViewById<TextView>(view, R.id.textView2)
        // All five children must exist, including the icon and the second text view that the
        // binding never receives.
        if (constraintLayout != null && imageView != null && recyclerView != null && textViewOne != null && textViewTwo != null) {
            val root = view as LinearLayout
            binding = NetworkStateHandler(
                root,
                constraintLayout,
                recyclerView,
                textViewOne,
                4
            )
            return root
        } else {
            // Reports the first missing ID in the same order as the check above, so only one name
            // appears even when several views are absent.
            val missing = view.resources.getResourceName(
                if (constraintLayout == null) R.id.container
                else if (imageView == null) R.id.icon
                else if (recyclerView == null) R.id.recyclerView
                else if (textViewOne == null) R.id.textView
                else R.id.textView2
            )
            throw NullPointerException("Missing required view with ID: ".plus(missing))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! access throws NullPointerException.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val wrapped = FragmentComponentManager.createContextWrapper(baseInflater, this)
        return baseInflater.cloneInContext(wrapped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ImageListAdapter(ItemDiffCallback())
        (binding!!.recyclerView as RecyclerView).adapter = adapter
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed; the
        // adapter and this fragment go to DiagnosticsCallback.
        viewModel.selectedRegions.observe(viewLifecycleOwner, ObserverAdapter(5, DiagnosticsCallback(
                3,
                this,
                adapter
            )))

        (binding!!.container as ConstraintLayout).setOnClickListener(DialogClickListener(this, 7))

        (binding!!.recyclerView as RecyclerView).setOnTouchListener(
            app.proxy.ViewTouchListener(
                this,
                0
            )
        )
    }

    /**
     * Deprecated overload that the framework calls from onAttach(Context). It adds a check against
     * reuse in a second activity and otherwise repeats the same guarded injection.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Example: a retained fragment attached to a new activity still holds the old wrapper,
        // whose activity differs, so checkState throws IllegalStateException.
        Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContext()
        if (injectedFlag) return
        injectedFlag = true
        val analytics = ((generatedComponent() as ServerListFragmentInjector) as ActivityComponent)
            .singletonComponent.analyticsReporterProvider.get() as AnalyticsReporter
        helper = analytics
    }
}
