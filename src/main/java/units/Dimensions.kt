/*
 * Pixel conversions against the system display metrics, not a window's or context's own.
 */
package units

import android.content.res.Resources
import android.util.TypedValue

/** Converts sizes in a [TypedValue] unit to pixels with the system display metrics. */
object Dimensions {
    @JvmStatic
    fun toPixels(unit: Int, value: Float): Int =
        TypedValue.applyDimension(unit, value, Resources.getSystem().displayMetrics).toInt()

    /** Int.MIN_VALUE (wrap content) is passed through unchanged. */
    @JvmStatic
    fun intToPixels(unit: Int, value: Int): Int =
        if (value == Int.MIN_VALUE) value else toPixels(unit, value.toFloat())
}
