/*
 * Divides by 1024 until the value is under 1024 or the unit is TB. For example, 5242880 gives "5.0
 * MB", written with the locale's decimal separator.
 */
package format

import java.util.Locale

/** Byte count with a binary unit and one decimal, e.g. 1536 gives "1.5 KB". */
fun Long.formatBytes(): String {
    if (this < 1024) return "$this B"
    val units = arrayOf("KB", "MB", "GB", "TB")
    var value = this / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
}
