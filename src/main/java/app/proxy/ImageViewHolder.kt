/*
 * Holds the row's icon view, found once at construction. The !! throws at once if the inflated
 * layout has no R.id.icon.
 */
package app.proxy

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R

/** Row of [ImageListAdapter] (layout item_check_box_icon): one region's icon. */
class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class Binding(val icon: AppCompatImageView)

    val binding: Binding? = Binding(view.findViewById(R.id.icon)!!)
}
