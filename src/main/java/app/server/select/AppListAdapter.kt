/*
 * Shows two kinds of region rows mixed in one list. The item's class picks the view type and the
 * layout, and SelectableHolder builds the binding that onBindViewHolder casts back, so the class
 * check, the layout and the cast must agree. getItem is public so holders can fetch their item.
 */
package app.server.select

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.pager.AppHolder
import coil.load
import com.galvino.vpn.R
import dialogs.AutoDismissDialogBinding

/**
 * Region list of the region picker: [SelectedApp] rows (view type 1, numbered) and [UnselectedApp]
 * rows; a row click hands its item to [onItemClick] (through ClickHandler kind 1).
 */
class AppListAdapter(val onItemClick: (Any?) -> Unit) : ListAdapter<Any, SelectableHolder>(DIFF) {

    public override fun getItem(position: Int): Any = super.getItem(position)

    override fun getItemViewType(position: Int): Int = if (getItem(position) is SelectedApp) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableHolder {
        val layout = if (viewType == 1) R.layout.item_region_selected else R.layout.item_region
        return SelectableHolder(this, LayoutInflater.from(parent.context).inflate(layout, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: SelectableHolder, position: Int) {
        val item = getItem(position)
        // Numbered rows show the 1-based index, the title, and an icon that Coil loads from the
        // subtitle URL.
        if (item is SelectedApp) {
            val binding = holder.binding as AutoDismissDialogBinding
            (binding.checkBox as android.widget.ImageView).load(item.subtitle)
            (binding.nameText as TextView).text = item.index.toString()
            (binding.packageText as TextView).text = item.title
        } else {
            // Any item that is not a SelectedApp must be an UnselectedApp, or this cast throws.
            item as UnselectedApp
            val binding = holder.binding as AppHolder
            (binding.owner as android.widget.ImageView).load(item.subtitle)
            (binding.second as TextView).text = item.title
        }
    }

    private companion object {
        /**
         * Both checks use equals. On data-class rows any field change, such as an index going from
         * 2 to 1, therefore counts as a different item and is animated as a removal plus an
         * insertion.
         */
        val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
