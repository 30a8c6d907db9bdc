/*
 * Binds the premium screen. inflate creates activity_premium without a parent, and the constructor
 * looks up every view by id at once, so a missing id throws NullPointerException at creation, not
 * on first use. Nested sections get small bindings of their own that search only inside their
 * section root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R

/** Views of res/layout/activity_premium.xml (PremiumActivity and SubscriptionStatusHandler). */
class ActivityPremiumBinding private constructor(val root: View) {
    val ivBack: View = root.findViewById<View>(R.id.ivBack)!!
    val progressBar: View = root.findViewById<View>(R.id.progressBar)!!
    val errorLayout: View = root.findViewById<View>(R.id.errorLayout)!!
    val errorText: TextView = root.findViewById<TextView>(R.id.errorText)!!
    val errorButton: View = root.findViewById<View>(R.id.errorButton)!!
    val contentLayout: View = root.findViewById<View>(R.id.contentLayout)!!
    val loading: View = root.findViewById<View>(R.id.loading)!!
    val statusText: TextView = root.findViewById<TextView>(R.id.statusText)!!
    val tvPrice: TextView = root.findViewById<TextView>(R.id.tvPrice)!!
    val priceText: TextView = root.findViewById<TextView>(R.id.priceText)!!
    val expiryLayout: View = root.findViewById<View>(R.id.expiryLayout)!!
    val expiryText: TextView = root.findViewById<TextView>(R.id.expiryText)!!
    val actionButton: View = root.findViewById<View>(R.id.actionButton)!!
    val ivSubscribed: View = root.findViewById<View>(R.id.ivSubscribed)!!
    val upgradeButton: View = root.findViewById<View>(R.id.upgradeButton)!!
    val premiumFeatures: View = root.findViewById<View>(R.id.premiumFeatures)!!
    /**
     * The gold section root must really be a LinearLayout; another view class fails with
     * ClassCastException here.
     */
    val subAdFree = PremiumGoldSectionBinding(root.findViewById<LinearLayout>(R.id.subAdFree)!!)
    /**
     * premiumTier and tipsSection share one binding type, so each needs its own tvDetails; lookups
     * stay inside each section, so the repeated id doesn't clash.
     */
    val premiumTier = PremiumDetailsSectionBinding(root.findViewById<View>(R.id.premiumTier)!!)
    val tipsSection = PremiumDetailsSectionBinding(root.findViewById<View>(R.id.tipsSection)!!)
    val tvSubscribe: View = root.findViewById<View>(R.id.tvSubscribe)!!
    val tvTermsOfService: TextView = root.findViewById<TextView>(R.id.tvTermsOfService)!!

    companion object {
        /**
         * With a null parent and attach false, the root's XML layout params take effect only once
         * the caller attaches the view.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityPremiumBinding(inflater.inflate(R.layout.activity_premium, null, false))
    }
}

/** The gold plan section of activity_premium.xml: subscription links and family sharing. */
class PremiumGoldSectionBinding(val root: LinearLayout) {
    /**
     * These ids are searched only within the gold section root, not the whole screen.
     */
    val downloadSection: View = root.findViewById<View>(R.id.downloadSection)!!
    val supportSection: View = root.findViewById<View>(R.id.supportSection)!!
    val manageSubscription: View = root.findViewById<View>(R.id.manageSubscription)!!
    val tvFamilySharing: View = root.findViewById<View>(R.id.tvFamilySharing)!!
}

/** A plan section of activity_premium.xml with a details text. */
class PremiumDetailsSectionBinding(val root: View) {
    val tvDetails: TextView = root.findViewById<TextView>(R.id.tvDetails)!!
}
