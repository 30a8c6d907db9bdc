/*
 * Typed get and put pairs for whatever store backs PreferenceStore.
 */
package app.prefs

/** The key-value storage behind a [PreferenceStore]: SharedPreferences, MMKV or memory. */
interface PreferenceBackend {
    fun getBoolean(key: String?, def: Boolean): Boolean
    fun putBoolean(key: String?, value: Boolean)

    fun getInt(key: String?, def: Int): Int
    /**
     * The int and long puts take the value first and the key second, unlike the boolean and string
     * puts.
     */
    fun putInt(value: Int, key: String?)

    fun getLong(key: String?): Long
    fun putLong(value: Long, key: String?)

    fun getString(key: String?, def: String): String
    fun putString(key: String?, value: String)

    fun getPerAppProxySet(def: Set<String>?): Set<String>?
    fun setPerAppProxySet(value: Set<String>)
}
