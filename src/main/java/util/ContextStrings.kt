/*
 * Thin wrappers that fetch a string or a colour resource from a context. ContextCompat resolves
 * the colour across API levels.
 */
package util

import android.content.Context
import androidx.core.content.ContextCompat

/** String and colour lookups in the ContextCompat form the diagnostics screen calls them in. */
object ContextStrings {
    fun getString(context: Context, id: Int): String = context.getString(id)

    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
