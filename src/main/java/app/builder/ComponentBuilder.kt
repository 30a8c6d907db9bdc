/*
 * Collects a SavedStateHandle, then builds one view model's component from it and the two parent
 * components.
 */
package app.builder

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ModuleComponent
import app.di.ViewModelComponent
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

/** Builds the [ViewModelComponent] of one view model from its saved state. */
class ComponentBuilder(
    private val singletonComponent: AppComponent,
    private val moduleComponent: ModuleComponent
) : ViewModelComponentBuilder {
    private var handle: SavedStateHandle? = null

    override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }

    /**
     * The lifecycle is accepted and dropped; the component is built without it.
     */
    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this

    /**
     * Throws IllegalStateException if savedStateHandle was not called before build.
     */
    override fun build() = ViewModelComponent(singletonComponent, moduleComponent, checkNotNull(handle))
}
