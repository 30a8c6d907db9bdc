package app.prefs

import kotlin.reflect.KProperty

/** An int preference on one key, read as [defaultValue] while unset. */
internal class IntPreference(
    private val store: PreferenceStore,
    private val key: String?,
    private val defaultValue: Int,
) : PreferenceDelegate<Int> {
    override fun getValue(property: KProperty<*>): Int = store.backend.getInt(key, defaultValue)

    override fun setValue(property: KProperty<*>, value: Int) {
        store.backend.putInt(value, key)
    }
}
