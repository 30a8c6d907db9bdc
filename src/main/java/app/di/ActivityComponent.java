package app.di;

import app.main.ConfigChangeListener;
import app.main.SyncStateListener;
import app.main.RefreshListener;
import app.main.RetryListener;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Component that carries the server settings, main screen, proxy and rules entry points. It keeps
 * only the app-wide and service components it was built with.
 */
public final class ActivityComponent implements ConfigChangeListener,
        SyncStateListener, RefreshListener, RetryListener, DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.components.FragmentComponent, GeneratedComponent {

    public final AppComponent singletonComponent;
    public final ServiceComponent serviceComponent;

    public ActivityComponent(AppComponent singletonComponent, ServiceComponent serviceComponent) {
        this.singletonComponent = singletonComponent;
        this.serviceComponent = serviceComponent;
    }

    @Override
    public InternalFactoryFactory getHiltInternalFactoryFactory() {
        return serviceComponent.a();
    }

    /** Fills the injected fields of a fragment of this component. */
    public void inject(Object target) {
    }
}
