/*
 * Stand-in for gomobile's go.Seq (the Java side of the Go runtime bridge shipped in the v2ray core
 * AAR, which is not on any Maven repository). The real class loads the native library and hands the
 * Android context to the Go runtime; this one only keeps the context, since the stand-in core in
 * package libv2ray is plain Java.
 */
package go;

/**
 * Has no touch() method and no static initializer, unlike gomobile's Seq, which loads the native
 * library when the class is first used.
 */
public abstract class Seq {
    private static volatile Object context;

    private Seq() {
    }

    /** Keeps the Android context; called before any libv2ray call (V2RayTestService.onCreate). */
    public static void setContext(Object ctx) {
        context = ctx;
    }

    /** The context last given to {@link #setContext}, or null. Not part of the real gomobile API. */
    public static Object getContext() {
        return context;
    }
}
