/*
 * Holds the app-wide component and one lazily created retained lifecycle. Each
 * activityComponentBuilder() call returns a builder whose build() makes a new ServiceComponent
 * that points back to this instance. The activities built from it therefore share both the
 * app-wide component and the retained lifecycle.
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ModuleComponent implements
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityRetainedComponent,
        GeneratedComponent {

    /**
     * Lets the anonymous builder below pass this component to ServiceComponent without using a
     * qualified this.
     */
    public final ModuleComponent self = this;
    public final AppComponent singletonComponent;
    /**
     * DoubleCheck wrapper set in the constructor; getActivityRetainedLifecycle reads from it.
     */
    public final Provider<Object> factoryProvider;

    /**
     * The factory provider is created once per ModuleComponent. It wraps KeyedFactoryProvider in
     * DoubleCheck, so every get() returns the same retained lifecycle.
     */
    public ModuleComponent(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
        this.factoryProvider = DoubleCheck.provider(new KeyedFactoryProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder() {
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // The activity argument is ignored, because build() uses only the app-wide
                // component and this component.
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityComponent build() {
                // A new ServiceComponent on every build(); no activity-level instance is cached
                // here.
                return new ServiceComponent(singletonComponent, self);
            }
        };
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The object comes from KeyedFactoryProvider through the DoubleCheck, so repeated calls
        // return the same RetainedLifecycleImpl.
        return (ActivityRetainedLifecycle) factoryProvider.get();
    }
}
