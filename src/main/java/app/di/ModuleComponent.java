package app.di;

public final class ModuleComponent implements
        l5.a_2,
        l5.e_2,
        n5.a_2 {

    public final ModuleComponent self = this;
    public final AppComponent singletonComponent;
    public final o5.c_2 factoryProvider;

    /**
     * The factory provider is created once per ModuleComponent. It wraps KeyedFactoryProvider, so
     * any caching depends on what o5.a_2.a does.
     */
    public ModuleComponent(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
        this.factoryProvider = o5.a_2.a(new KeyedFactoryProvider());
    }
}
