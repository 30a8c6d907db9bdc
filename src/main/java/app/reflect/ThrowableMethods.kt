/*
 * Finds Throwable's public addSuppressed(Throwable) method once, when the object is first used,
 * and keeps it in addSuppressedMethod, or null when the runtime's Throwable has no such method.
 */
package app.reflect

import java.lang.reflect.Method

/**
 * Holder for Throwable's addSuppressed(Throwable) method, looked up reflectively.
 */
object ThrowableMethods {
    val addSuppressedMethod: Method?
    init {
        var addSuppressed1 = null as Method?
        val throwableMethods = Throwable::class.java.methods
        var j = 0
        while (true) {
            if (j >= throwableMethods.size) break
            if (throwableMethods[j].name != "addSuppressed") {
                j++
                continue
            }
            // The name alone is not enough: the parameter list must be exactly one Throwable, and
            // the first such match ends the search.
            if (throwableMethods[j].parameterTypes.let {
                    it.size == 1 && it[0] == Throwable::class.java
                }) {
                val match = throwableMethods[j]
                addSuppressed1 = match
                break
            }
            j++
        }
        addSuppressedMethod = addSuppressed1
        var k = 0
        while (k < throwableMethods.size) {
            if (throwableMethods[k].name == "getSuppressed") {
                break
            }
            k++
        }
    }
}
