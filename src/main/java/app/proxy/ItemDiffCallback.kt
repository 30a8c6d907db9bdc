/*
 * Tells DiffUtil how to compare SelectedApp rows: two rows are the same item when the objects are
 * equal, and their contents are unchanged when the labels are equal.
 */
package app.proxy

import androidx.recyclerview.widget.DiffUtil
import app.server.select.SelectedApp

class ItemDiffCallback : DiffUtil.ItemCallback<SelectedApp>() {

  override fun areItemsTheSame(oldItem: SelectedApp, newItem: SelectedApp): Boolean =
    oldItem == newItem

  override fun areContentsTheSame(
    oldItem: SelectedApp,
    newItem: SelectedApp
  ): Boolean =
    oldItem.label == newItem.label
}
