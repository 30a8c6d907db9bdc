package app.di;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import javax.inject.Provider;

/**
 * Provider whose get() returns a new RetainedLifecycleImpl on each call. ModuleComponent wraps it
 * with DoubleCheck.provider.
 */
public final class KeyedFactoryProvider implements Provider<Object> {

    @Override
    public Object get() {
        return new RetainedLifecycleImpl();
    }
}
