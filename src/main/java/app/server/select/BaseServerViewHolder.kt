/*
 * Base for the server-list holders: subclasses redraw rows through bind or bindPayload, and the
 * row's click listener is attached once at construction from a ClickHandler built with this holder
 * and the adapter.
 */
package app.server.select

import android.view.View
import app.billing.ui.ClickHandler
import androidx.recyclerview.widget.RecyclerView.ViewHolder as e0_2

abstract class BaseServerViewHolder(
    adapter: ServerListAdapter,
    itemView: View
) : e0_2(itemView) {
    abstract fun bind(item: ListItem)

    abstract fun bindPayload(payload: Any)

    init {
        itemView.setOnClickListener(ClickHandler(4, this, adapter))
    }
}
