/*
 * Wraps a component's factories as singleton providers.
 */
package app.scope

import app.di.AppComponent
import app.di.ServiceFactory
import app.inject.InstanceProvider
import dagger.internal.DoubleCheck

/**
 * DoubleCheck builds the object once under a lock, so concurrent first calls still share one
 * object.
 */
object ScopedProviders {
    /** The object at [index], built on the first get() and shared after; nothing is built here. */
    @JvmStatic
    fun singleton(component: AppComponent, index: Int): InstanceProvider =
        DoubleCheck.provider(ServiceFactory(component, index))
}
