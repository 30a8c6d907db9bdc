/*
 * A fixed two-page adapter that builds each page in code as a centred TextView and sets its hint
 * text by position.
 */
package app.dashboard

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R

/** Pages of the home header's connect-mode pager: one line describing Manual (0) and Auto (1). */
class ProxyApiService(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Always two pages, to match the Manual and Auto tabs.
     */
    override fun getItemCount() = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(context)
        // ViewPager2 requires its pages to fill it, so the TextView uses MATCH_PARENT on both
        // axes.
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        text.gravity = Gravity.CENTER
        // An anonymous ViewHolder is enough, since binding only casts itemView back to TextView.
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).setText(if (position == 0) R.string.dash_mode_manual_hint else R.string.dash_mode_auto_hint)
    }
}
