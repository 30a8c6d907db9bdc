package app.di;

/**
 * Provider whose get() returns a new k5.g_2 on each call. ModuleComponent wraps it with o5.a_2.a.
 */
public final class KeyedFactoryProvider implements o5.c_2 {

    @Override
    public Object get() {
        return new k5.g_2();
    }
}
