/*
 * Tells a list adapter that two rows are the same server when proxyServer matches, and that the
 * row needs a redraw whenever any other part of the item differs.
 */
package app.server.select

import androidx.recyclerview.widget.DiffUtil

/** Item callback of [ServerAdapter]: the same server is the same row; a new test status redraws it. */
object ServerClickHandler : DiffUtil.ItemCallback<AutoSelectServerItem>() {
    override fun areItemsTheSame(oldItem: AutoSelectServerItem, newItem: AutoSelectServerItem): Boolean =
        oldItem.proxyServer == newItem.proxyServer

    override fun areContentsTheSame(oldItem: AutoSelectServerItem, newItem: AutoSelectServerItem): Boolean =
        oldItem == newItem
}
