/*
 * Maps each PreferenceBackend call straight onto a SharedPreferences instance. Every put opens its
 * own editor and uses apply(), so the write is visible in memory at once and reaches disk in the
 * background, and several puts are separate commits. Long reads default to 0.
 */
package app.prefs

import android.content.SharedPreferences

/** A [PreferenceBackend] on SharedPreferences (MMKV is one too). */
class SharedPrefsAdapter(private val prefs: SharedPreferences) : PreferenceBackend {
    override fun getBoolean(key: String?, def: Boolean) = prefs.getBoolean(key, def)
    override fun putBoolean(key: String?, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun getInt(key: String?, def: Int) = prefs.getInt(key, def)
    override fun putInt(value: Int, key: String?) = prefs.edit().putInt(key, value).apply()

    override fun getLong(key: String?) = prefs.getLong(key, 0L)
    override fun putLong(value: Long, key: String?) = prefs.edit().putLong(key, value).apply()

    /**
     * getString is nullable in its Java signature; the fallback keeps the return non-null.
     */
    override fun getString(key: String?, def: String) = prefs.getString(key, def) ?: def
    override fun putString(key: String?, value: String) = prefs.edit().putString(key, value).apply()

    override fun getPerAppProxySet(def: Set<String>?): Set<String>? = prefs.getStringSet(PER_APP_PROXY_SET, def)
    override fun setPerAppProxySet(value: Set<String>) = prefs.edit().putStringSet(PER_APP_PROXY_SET, value).apply()

    private companion object {
        const val PER_APP_PROXY_SET = "pref_per_app_proxy_set"
    }
}
