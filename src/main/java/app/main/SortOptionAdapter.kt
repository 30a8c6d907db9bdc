/*
 * Binds a fixed list of SortOption items into RecyclerView rows for ServerSortSheet. When an
 * option is checked, its row label is marked selected and coloured. A click on a row hands the
 * option and the sheet to a ClickHandler. Each view holder wraps a SortOptionBinding that is built
 * by hand from the inflated row.
 */
package app.main

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.billing.ui.ClickHandler
import com.galvino.vpn.R

class SortOptionAdapter(
    val fragment: ServerSortSheet,
    val list: List<SortOption>
) : RecyclerView.Adapter<SortOptionAdapter.BindingViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = list[position]
        val binding = holder.binding
        val keyBind = binding.tvSortName
        keyBind.text = item.name
        val isChecked = item.isChecked
        val view = holder.itemView
        
        // Both branches set isSelected and the text colour, because a recycled row otherwise keeps
        // the state of the item it last showed.
        if (isChecked) {
            keyBind.isSelected = true
            val context = view.context
            val color = context.getColor(R.color.teal_200)
             keyBind.setTextColor(color)
        } else {
            keyBind.isSelected = false
            val ctx = view.context
            val color = ctx.getColor(R.color.white)
            keyBind.setTextColor(color)
        }
        
        view.setOnClickListener(
            ClickHandler(7, item, this.fragment)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_alpha_info, parent, false)
        // The cast requires the row layout's root to be a ConstraintLayout; any other root type
        // throws ClassCastException here.
        val binding = view as ConstraintLayout
        
        val id = R.id.tv_sort_name
        // If the tv_sort_name child is missing, creation fails at once with the resource name in
        // the message instead of binding a null view.
        val textView = ViewBindings.findChildViewById<TextView>(binding, id)
            ?: throw NullPointerException("Missing required view with ID: ${binding.resources.getResourceName(id)}")

        val sortOptionBinding = SortOptionBinding(binding, textView, 27, false)
        return BindingViewHolder(this, sortOptionBinding)
    }

    class BindingViewHolder(
        val owner: SortOptionAdapter,
        val binding: SortOptionBinding
    ) : RecyclerView.ViewHolder(binding.getRoot())
}
