/*
 * Value row for a chosen region. As a data class, two rows are equal only when index, title and
 * icon all match.
 */
package app.server.select

/** A preferred region in the picker; index is its 1-based position, subtitle its icon URL. */
data class SelectedApp(
    val index: Int,
    val title: String,
    val subtitle: String,
) {
    // The preferred-regions card (ImageListAdapter, ItemDiffCallback) reads them under these names.
    val label get() = title
    val iconUrl get() = subtitle
}
