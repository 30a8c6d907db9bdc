package app.di;

import app.network.ComponentEntryPoint;

/**
 * Component for the network entry point. It depends only on the app-wide component.
 */
public final class ReceiverComponent implements ComponentEntryPoint, n5.a_2 {

    public final AppComponent singletonComponent;

    public ReceiverComponent(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
