/*
 * Implementers write only the property-only getValue and setValue. The ReadWriteProperty overloads
 * drop thisRef and forward to them, so a delegate ignores which object owns it.
 */
package app.prefs

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A typed preference bound to one key, usable as a `by` delegate. */
interface PreferenceDelegate<T> : ReadWriteProperty<Any?, T> {
    fun getValue(property: KProperty<*>): T
    fun setValue(property: KProperty<*>, value: T)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(property)
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = setValue(property, value)
}
