/*
 * Wraps an already inflated offer-list view; bind looks up the list and the status text by id and
 * throws at once if either is missing.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R

/** Views of res/layout/activity_subscription.xml (the offer list, ListFragment). */
class ActivitySubscriptionBinding private constructor(val root: View) {
    val rvSubscriptions: RecyclerView = root.findViewById<RecyclerView>(R.id.rvSubscriptions)!!
    val tvStatus: TextView = root.findViewById<TextView>(R.id.tvStatus)!!

    companion object {
        fun bind(view: View) = ActivitySubscriptionBinding(view)
    }
}
