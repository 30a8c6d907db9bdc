/*
 * Base for RecyclerView holders that keeps the item view in a field and exposes its binding
 * position.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView holder under its shrunk names: [a] is the item view, [b] the adapter position (-1 if none). */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val a: View = view

    fun b(): Int = bindingAdapterPosition
}
