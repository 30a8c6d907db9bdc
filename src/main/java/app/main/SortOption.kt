/*
 * Holds one sort choice: its display label, whether it is currently selected, and the enum value
 * that picks the sort.
 */
package app.main

data class SortOption(
    val name: String,
    val isChecked: Boolean,
    val sortWay: Enum<*>
)
