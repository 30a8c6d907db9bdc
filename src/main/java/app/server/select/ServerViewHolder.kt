/*
 * Binds a group header row: bind draws the full header from a GroupHeaderItem, while bindPayload
 * only swaps the expand indicator when an ExpandStatusChange arrives.
 */
package app.server.select

import content.ContentBinding
import coil.load
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

class ServerViewHolder(
    parent: ServerListAdapter,
    val binding: ContentBinding
) : BaseServerViewHolder(parent, binding.root as ConstraintLayout) {
    /**
     * The cast relies on this holder being created for view type 1, which the adapter gives only
     * to GroupHeaderItem rows; the count uses serverSize as both plural quantity and format
     * argument.
     */
    override fun bind(item: ListItem) {
        val groupItem = item as GroupHeaderItem

        val iconView = binding.iconView as AppCompatImageView
        iconView.load(groupItem.iconUrl)

        (binding.titleText as TextView).text = groupItem.title
        (binding.countText as TextView).text = itemView.context.resources.getQuantityString(
            2131755009,
            groupItem.serverSize,
            groupItem.serverSize
        )
        (binding.indicatorView as ImageView).setImageResource(
            if (groupItem.isExpanded) {
                2131230861
            } else {
                2131230994
            }
        )
    }

    /**
     * Any other payload is ignored; the two indicator images must match those chosen in bind so
     * partial and full binds look the same.
     */
    override fun bindPayload(payload: Any) {
        when (payload) {
            is ExpandStatusChange -> {
                (binding.indicatorView as ImageView).setImageResource(
                    if (payload.isExpanded) {
                        2131230861
                    } else {
                        2131230994
                    }
                )
            }
        }
    }
}
