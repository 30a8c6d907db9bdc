/*
 * Applies a suspend transform to a shared value under a mutex and refuses once initState is set.
 * When the result differs by equals, store.onUpdate() receives it before valueRef is replaced, and
 * the current value is returned.
 */
package app.coroutine

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataUpdater(
    @JvmField val lock: Mutex,
    @JvmField val initState: Ref.BooleanRef,
    @JvmField val valueRef: Ref.ObjectRef<Any?>,
    @JvmField val store: HomeFragment
) {

    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        return lock.withLock {
            check(!initState.element) { "InitializerApi.updateData should not be called after initialization is complete." }
            val newValue = transform(valueRef.element)
            if (newValue != valueRef.element) {
                store.onUpdate(newValue)
                valueRef.element = newValue
            }
            valueRef.element
        }
    }
}
