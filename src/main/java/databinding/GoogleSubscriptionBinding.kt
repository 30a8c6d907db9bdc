/*
 * Binds the subscription purchase screen. inflate creates google_subscription without a parent,
 * and the constructor finds every view by id at once, throwing on the first one missing. Callers
 * get the loading, error and content containers, the offers area with its tab layout and
 * RecyclerView, and the price and legal texts.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R
import com.google.android.material.tabs.TabLayout

/** Views of res/layout/google_subscription.xml (GoogleSubscriptionActivity and its helpers). */
class GoogleSubscriptionBinding private constructor(val root: View) {
    val closeIcon: View = root.findViewById<View>(R.id.closeIcon)!!
    val imageIcon: View = root.findViewById<View>(R.id.imageIcon)!!
    val subtitle: TextView = root.findViewById<TextView>(R.id.subtitle)!!
    val loadingView: View = root.findViewById<View>(R.id.loadingView)!!
    val conError: View = root.findViewById<View>(R.id.conError)!!
    val tvGoogleBillingUnavailableDetail: TextView = root.findViewById<TextView>(R.id.tvGoogleBillingUnavailableDetail)!!
    val contentView: View = root.findViewById<View>(R.id.contentView)!!
    val offersContainer: View = root.findViewById<View>(R.id.offersContainer)!!
    /**
     * TabLayout is the Material components class, so the XML must use that class for this cast to
     * hold.
     */
    val tabLayout: TabLayout = root.findViewById<TabLayout>(R.id.tabLayout)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val tvUpdateCurrentSubscription: TextView = root.findViewById<TextView>(R.id.tvUpdateCurrentSubscription)!!
    val priceText: TextView = root.findViewById<TextView>(R.id.priceText)!!
    val frame: View = root.findViewById<View>(R.id.frame)!!
    val progressBar: View = root.findViewById<View>(R.id.progressBar)!!
    val termsText: TextView = root.findViewById<TextView>(R.id.termsText)!!
    val policyText: TextView = root.findViewById<TextView>(R.id.policyText)!!

    companion object {
        /**
         * With a null parent, the root's XML layout params take effect only once the caller
         * attaches the view.
         */
        fun inflate(inflater: LayoutInflater) =
            GoogleSubscriptionBinding(inflater.inflate(R.layout.google_subscription, null, false))
    }
}
