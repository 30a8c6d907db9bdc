/*
 * Injects the activity from its component in onCreate and hands view model creation to
 * DefaultViewModelFactories.
 */
package app.di

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import billing.UiRepository
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject

/**
 * Base of the @AndroidEntryPoint activities: the activity's component, its fields filled from the
 * graph before onCreate, and view models from the graph.
 */
abstract class HiltActivityBase : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the component is made on first use, which onCreate triggers.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var injected = false

    /** The app-wide bar colours the pages set. */
    @Inject
    lateinit var systemBarsViewModel: UiRepository

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag keeps injection to one pass per instance.
        if (!injected) {
            injected = true
            (generatedComponent() as ServiceComponent).inject(this)
        }
        // Injection comes first, so injected fields are set before anything super.onCreate runs,
        // such as restoring fragments.
        super.onCreate(savedInstanceState)
    }

    /**
     * The framework's default factory becomes the fallback for classes the graph does not build.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())
}
