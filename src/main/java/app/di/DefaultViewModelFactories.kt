/*
 * Routes view model creation for activities and fragments through the graph. Each get*Factory
 * reaches InternalFactoryFactory through a Hilt entry point on its owner and wraps the framework's
 * default factory with it. Classes named in keys are built from a new ViewModelComponent that
 * carries a SavedStateHandle, and every other class goes to the default factory.
 */
package app.di

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

/**
 * Hilt's default view-model factories for this graph. Hilt 2.48's own factory needs lifecycle 2.5
 * (CreationExtras), which this build can't link, so these do the same on lifecycle 2.4.
 */
object DefaultViewModelFactories {
    /**
     * The owner's component implements these interfaces, so EntryPoints.get can cast it and reach
     * the factory.
     */
    interface ActivityEntryPoint {
        fun getHiltInternalFactoryFactory(): InternalFactoryFactory
    }

    interface FragmentEntryPoint {
        fun getHiltInternalFactoryFactory(): InternalFactoryFactory
    }

    @JvmStatic
    fun getActivityFactory(activity: ComponentActivity, delegate: ViewModelProvider.Factory) =
        EntryPoints.get(activity, ActivityEntryPoint::class.java).getHiltInternalFactoryFactory()
            .fromActivity(activity, delegate)

    @JvmStatic
    fun getFragmentFactory(fragment: Fragment, delegate: ViewModelProvider.Factory) =
        EntryPoints.get(fragment, FragmentEntryPoint::class.java).getHiltInternalFactoryFactory()
            .fromFragment(fragment, delegate)
}

/**
 * View models whose class names are [keys] come from a ViewModelComponent built for each, with its
 * own SavedStateHandle; any other from [delegate].
 */
class InternalFactoryFactory(private val keys: Set<String>, private val builder: ViewModelComponentBuilder) {
    /**
     * Activity view models get the launching intent's extras as the defaults of their
     * SavedStateHandle.
     */
    fun fromActivity(activity: ComponentActivity, delegate: ViewModelProvider.Factory) =
        factory(activity, activity.intent?.extras, delegate)

    /**
     * Fragment view models get the fragment's arguments as those defaults instead.
     */
    fun fromFragment(fragment: Fragment, delegate: ViewModelProvider.Factory) =
        factory(fragment, fragment.arguments, delegate)

    private fun factory(owner: SavedStateRegistryOwner, args: Bundle?, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory {
        val graphFactory = object : AbstractSavedStateViewModelFactory(owner, args) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                // The builder is shared, so each create sets the new handle on it and builds a
                // component owned by that one view model.
                val component = builder.savedStateHandle(handle).build() as ViewModelComponent
                // The map is keyed by class name; a class listed in keys but missing from the map
                // fails here with the message below.
                val provider = checkNotNull(component.hiltViewModelMap[modelClass.name]) {
                    "Expected the @HiltViewModel-annotated class '${modelClass.name}' to be available in the multi-binding of @HiltViewModelMap"
                }
                return provider.get() as T
            }
        }
        return object : ViewModelProvider.Factory {
            /**
             * The saved-state factory's one-argument create derives a key from the canonical name
             * and then calls the three-argument create above; a class with no canonical name
             * throws.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (modelClass.name in keys) graphFactory.create(modelClass) else delegate.create(modelClass)
        }
    }
}
