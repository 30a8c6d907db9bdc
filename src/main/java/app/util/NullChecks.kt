/*
 * checkNotNull throws IllegalStateException with that message when value is null; otherwise
 * nothing happens.
 */
package app.util

object NullChecks {
    /** Fails as a binding that provided null would. */
    @JvmStatic
    fun requireProvided(value: Any?) {
        checkNotNull(value) { "Cannot return null from a non-@Nullable @Provides method" }
    }
}
