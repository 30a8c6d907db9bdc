package app.server.select

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callbacks of ServerListAdapter. APPS: app rows keyed by package; a change of only the
 * check state is sent as a CheckStatusChange payload. SERVERS (server list rows) belongs to the
 * server list and is written with it.
 */
object ServerListDiffCallback {
    val APPS = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as AppSelectionItem).app.packageName == (newItem as AppSelectionItem).app.packageName

        @Suppress("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            val old = oldItem as AppSelectionItem
            val new = newItem as AppSelectionItem
            return if (old.copy(isSelected = new.isSelected) == new) CheckStatusChange(new.isSelected) else null
        }
    }
}
