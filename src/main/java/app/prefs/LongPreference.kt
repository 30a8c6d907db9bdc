/*
 * Reads and writes one long key through the store's backend. The property name is ignored, so only
 * the key passed at construction is used.
 */
package app.prefs

import kotlin.reflect.KProperty

/** A long preference on one key; an unset key reads as 0. */
internal class LongPreference(
    private val store: PreferenceStore,
    private val key: String?,
) : PreferenceDelegate<Long> {
    override fun getValue(property: KProperty<*>): Long = store.backend.getLong(key)

    override fun setValue(property: KProperty<*>, value: Long) {
        store.backend.putLong(value, key)
    }
}
