/*
 * Shows the servers being tested in a RecyclerView. Every view type inflates the same layout into
 * an ImageItemHolder, and binding is left entirely to the holder's bind. The diff callback is
 * passed in, such as ServerClickHandler.
 */
package app.server.select

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galvino.vpn.R

/** Servers of the fast-server dialog while they are tested: an icon and a title per row. */
class ServerAdapter(diff: DiffUtil.ItemCallback<AutoSelectServerItem>) :
    ListAdapter<AutoSelectServerItem, BindableHolder>(diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableHolder =
        ImageItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_auto_select_server, parent, false))

    override fun onBindViewHolder(holder: BindableHolder, position: Int) = holder.bind(getItem(position))
}
