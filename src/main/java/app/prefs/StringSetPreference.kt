/*
 * Keeps one string set under the backend's fixed per-app key. A null read means nothing is stored;
 * then defaultValue is returned and, unless skipDefault is set, also saved, so later reads find it
 * stored. A write replaces the whole set.
 */
package app.prefs

import kotlin.reflect.KProperty

/**
 * The per-app proxy set. While nothing is stored it reads as [defaultValue], which is also written
 * to the store on that first read unless [skipDefault].
 */
internal class StringSetPreference(
    private val store: PreferenceStore,
    private val defaultValue: Set<String>,
    private val skipDefault: Boolean,
) : PreferenceDelegate<Set<String>> {
    override fun getValue(property: KProperty<*>): Set<String> =
        store.backend.getPerAppProxySet(null)
            ?: defaultValue.also { if (!skipDefault) store.backend.setPerAppProxySet(it) }

    override fun setValue(property: KProperty<*>, value: Set<String>) {
        store.backend.setPerAppProxySet(value)
    }
}
