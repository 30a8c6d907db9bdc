/*
 * Reads and writes one int key through the store's backend. A stored value below min reads as
 * defaultValue; for example, with min 1 a stored 0 reads as the default.
 */
package app.prefs

import kotlin.reflect.KProperty

/** An int preference on one key, read as [defaultValue] while unset or when below [min]. */
internal class IntPreference(
    private val store: PreferenceStore,
    private val key: String?,
    private val defaultValue: Int,
    private val min: Int = Int.MIN_VALUE,
) : PreferenceDelegate<Int> {
    override fun getValue(property: KProperty<*>): Int =
        store.backend.getInt(key, defaultValue).takeIf { it >= min } ?: defaultValue

    override fun setValue(property: KProperty<*>, value: Int) {
        store.backend.putInt(value, key)
    }
}
