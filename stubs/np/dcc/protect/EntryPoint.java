/*
 * Stand-in for the native code loader (np.dcc.protect). The real one loads the native bodies of the
 * classes' `external` methods; this one loads nothing, so those methods stay unlinked and a check
 * they guard (a purchase or subscription check) never passes.
 */
package np.dcc.protect;

public final class EntryPoint {
    private EntryPoint() {
    }

    public static void stub(int classIndex) {
    }
}
