/*
 * Handles taps on an app-list row, reading the adapter's mode to either pass the tapped item to
 * the adapter's listener or show a toast.
 */
package app.server.select

import app.main.AppProxyMode
import app.main.SystemProxyMode
import app.main.BaseParcelable as AppMode
import app.server.select.AppSelectionItem as AppListItem
import android.view.View
import android.widget.Toast

class ItemClickListener(
    val holder: CheckboxHolder,
    val adapter: ServerListAdapter,
    val itemView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A position of -1 means the holder is not bound to an adapter position, such as during
        // removal, so the tap is ignored.
        if (holder.bindingAdapterPosition != -1) {
            val mode = adapter.clickCallback as AppMode
            if (mode == AppProxyMode) {
                val item = adapter.currentList.get(holder.bindingAdapterPosition) as AppListItem
                (adapter.listener as (Any?) -> Any?).invoke(item)
            } else if (mode == SystemProxyMode) {
                Toast.makeText(itemView.context, itemView.context.getString(2131886562), Toast.LENGTH_LONG).show()
            }
        }
    }
}
