/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The real library's native code is built for Android
 * and can't load on the JVM that Robolectric runs on. This keeps the calls the app makes, with the
 * same behaviour: one store per id, every write kept at once in a file per id under the root that
 * initialize() sets, every read taken from that file (so other processes' writes are seen).
 * Test hook: failLoadForTest makes initialize() fail as the real one does when libmmkv.so can't be
 * loaded (UnsatisfiedLinkError, MMKV left uninitialized); only a test sets it.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static File rootDir;

    /** Set only by a test: initialize() then fails as the native library's load does. */
    public static boolean failLoadForTest;

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        if (failLoadForTest) {
            rootDir = null;
            throw new UnsatisfiedLinkError("dlopen failed: library \"libmmkv.so\" not found");
        }
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir;
        return dir.getAbsolutePath();
    }

    /** The folder initialize() set, or null before it (or after its load failed). */
    public static String getRootDir() {
        return rootDir == null ? null : rootDir.getAbsolutePath();
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // Every call gives a new object and the mode goes unused, while MMKV keeps one instance
        // per id and locks across processes only in MULTI_PROCESS_MODE.
        return new MMKV(new File(rootDir, mmapID));
    }

    @SuppressWarnings("unchecked")
    private synchronized HashMap<String, Object> load() {
        if (!file.exists()) return new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new HashMap<>();
        }
    }

    private synchronized MMKV store(String key, Object value) {
        HashMap<String, Object> values = load();
        if (value == null) values.remove(key); else values.put(key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private <T> T read(String key, Class<T> type, T defValue) {
        Object value = load().get(key);
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    public void removeValueForKey(String key) {
        store(key, null);
    }

    /**
     * This returns the stored map, while MMKV's getAll throws UnsupportedOperationException and
     * points to allKeys instead.
     */
    @Override public Map<String, ?> getAll() { return load(); }
    @Override public String getString(String key, String defValue) { return read(key, String.class, defValue); }
    @SuppressWarnings("unchecked")
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return read(key, Set.class, defValues); }
    @Override public int getInt(String key, int defValue) { return read(key, Integer.class, defValue); }
    @Override public long getLong(String key, long defValue) { return read(key, Long.class, defValue); }
    @Override public float getFloat(String key, float defValue) { return read(key, Float.class, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return read(key, Boolean.class, defValue); }
    @Override public boolean contains(String key) { return load().containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Listeners are silently ignored here, while MMKV throws UnsupportedOperationException when
     * one is registered or unregistered.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { }

    @Override public Editor putString(String key, String value) { return store(key, value); }
    @Override public Editor putStringSet(String key, Set<String> values) { return store(key, values == null ? null : new HashSet<>(values)); }
    @Override public Editor putInt(String key, int value) { return store(key, value); }
    @Override public Editor putLong(String key, long value) { return store(key, value); }
    @Override public Editor putFloat(String key, float value) { return store(key, value); }
    @Override public Editor putBoolean(String key, boolean value) { return store(key, value); }
    @Override public Editor remove(String key) { return store(key, null); }
    @Override public synchronized Editor clear() { file.delete(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
