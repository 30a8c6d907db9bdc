/*
 * Service-level component that keeps just the app-wide component it was created with and injects
 * nothing itself.
 */
package app.di;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ReceiverComponent implements ServiceComponent, GeneratedComponent {

    public final AppComponent singletonComponent;

    public ReceiverComponent(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
