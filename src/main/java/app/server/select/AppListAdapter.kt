package app.server.select

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.pager.AppHolder
import com.galvino.vpn.R
import dialogs.AutoDismissDialogBinding

/**
 * Rows of the two AppSelectorFragment lists: SelectedApp rows (view type 1, with their number) and
 * UnselectedApp rows. A row click (ClickHandler kind 1) hands its item to [onItemClick].
 */
class AppListAdapter(val onItemClick: (Any?) -> Unit) : ListAdapter<Any, SelectableHolder>(DIFF) {

    public override fun getItem(position: Int): Any = super.getItem(position)

    override fun getItemViewType(position: Int): Int = if (getItem(position) is SelectedApp) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableHolder =
        SelectableHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_app_selector, parent, false), viewType)

    override fun onBindViewHolder(holder: SelectableHolder, position: Int) {
        when (val item = getItem(position)) {
            is SelectedApp -> {
                val binding = holder.binding as AutoDismissDialogBinding
                (binding.nameText as TextView).text = item.index.toString()
                (binding.packageText as TextView).text = item.title
            }
            is UnselectedApp -> ((holder.binding as AppHolder).second as TextView).text = item.title
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }
}
