/*
 * Three fragment base classes share one FragmentInjection helper. Each injects itself once, on its
 * first onAttach after super.onAttach, and takes its view model factory from
 * DefaultViewModelFactories. The helper owns the fragment's component manager and the injected
 * flag.
 */
package app.di

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The part every @AndroidEntryPoint fragment shares: its component, and its fields filled from the
 * graph once, on the first attach.
 */
class FragmentInjection(private val fragment: Fragment) {
    /**
     * Exposed so the fragments answer generatedComponent from the same manager the injection uses.
     */
    val componentManager = FragmentComponentManager(fragment)
    private var injected = false

    fun inject() {
        // A fragment can be attached again after a detach; the flag keeps its fields from being
        // injected a second time.
        if (!injected) {
            injected = true
            (componentManager.generatedComponent() as ActivityComponent).inject(fragment)
        }
    }
}

/** Base of the @AndroidEntryPoint fragments. */
abstract class HiltFragment : Fragment(), GeneratedComponentManager<Any> {
    private val injection = FragmentInjection(this)

    override fun generatedComponent(): Any = injection.componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach, so the fragment already has its context and host when its
        // component is looked up.
        injection.inject()
    }

    /**
     * Same routing as the activity: graph-built classes are matched by name, and all others go to
     * the framework's factory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())
}

/** Base of the @AndroidEntryPoint dialogs. */
abstract class HiltDialogFragment : DialogFragment(), GeneratedComponentManager<Any> {
    private val injection = FragmentInjection(this)

    override fun generatedComponent(): Any = injection.componentManager.generatedComponent()

    /**
     * Same order as HiltFragment: super.onAttach first, then the one-time injection.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        injection.inject()
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())
}

/** Base of the @AndroidEntryPoint bottom sheets. */
abstract class HiltBottomSheetFragment : BottomSheetDialogFragment(), GeneratedComponentManager<Any> {
    private val injection = FragmentInjection(this)

    override fun generatedComponent(): Any = injection.componentManager.generatedComponent()

    /**
     * Same order as HiltFragment: super.onAttach first, then the one-time injection.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        injection.inject()
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())
}
