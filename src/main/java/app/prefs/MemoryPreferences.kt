/*
 * Holds preferences in an in-process map that nothing persists; each getter returns its default
 * when a key is absent or holds a value of another type.
 */
package app.prefs

class MemoryPreferences : PreferenceBackend {
    private val values = mutableMapOf<String?, Any>()

    override fun getBoolean(key: String?, def: Boolean) = values[key] as? Boolean ?: def
    override fun putBoolean(key: String?, value: Boolean) { values[key] = value }

    override fun getInt(key: String?, def: Int) = values[key] as? Int ?: def
    override fun putInt(value: Int, key: String?) { values[key] = value }

    /**
     * getLong takes no default and yields 0L for an absent key or one holding a non-Long value.
     */
    override fun getLong(key: String?) = values[key] as? Long ?: 0L
    override fun putLong(value: Long, key: String?) { values[key] = value }

    override fun getString(key: String?, def: String) = values[key] as? String ?: def
    override fun putString(key: String?, value: String) { values[key] = value }

    override fun getPerAppProxySet(def: Set<String>?): Set<String>? {
        return values["pref_per_app_proxy_set"] as? Set<String> ?: def
    }
    override fun setPerAppProxySet(value: Set<String>) { values["pref_per_app_proxy_set"] = value }
}
