/*
 * Shows the premium screen and switches its content to match a verified subscription. onCreate
 * inflates the binding and logs an analytics event. It also registers observers so that
 * subscription status and bar colours flow from view models into handlers built around this
 * activity. showSubscription hides the loading view and leaves only the section for the verified
 * product id, wiring that section's links. onResume pushes bar colours that the onCreate observers
 * apply, and onStart asks the billing repository to refresh purchases; binding must be set in
 * onCreate before showSubscription runs.
 */
package com.galvino.core.share.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
import app.di.HiltActivityBase as BaseActivity
import com.galvino.core.share.data.dto.local.BaseVerifiedSubscription
import com.galvino.core.share.data.dto.local.productIdToProductName
import com.galvino.core.share.data.store.ConfigStore
import dagger.hilt.android.AndroidEntryPoint
import billing.BillingRepository
import billing.ObserverAdapter
import billing.TipRepository
import databinding.ActivityPremiumBinding
import app.settings.server.DialogClickListener
import app.network.AnalyticsReporter
import app.network.DeviceInfo
import javax.inject.Inject
import app.ui.helpers.SubscriptionUrlClickListener
import app.billing.ui.PremiumClickListener
import app.billing.ui.StatusBarColorSetter
import app.billing.ui.SubscriptionStatusHandler
import app.strings.ObfuscatedStrings
import app.pager.AppHolder
import app.config.PremiumViewModel

@AndroidEntryPoint
class PremiumActivity : BaseActivity() {

    companion object {
        const val `INITIAL_STATE` = 0

        /** Opens the premium screen. */
        fun setup(activity: Activity) {
            // Explicit intent with no extras or flags, so each call pushes a new instance of this
            // screen.
            activity.startActivity(Intent(activity, PremiumActivity::class.java))
        }

        /**
         * Same as setup; both names open the screen identically.
         */
        fun start(activity: Activity) = setup(activity)
    }

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var `binding`: ActivityPremiumBinding

    @Inject
    lateinit var `configStore`: ConfigStore

    @Inject
    lateinit var `googleBillingRepository`: BillingRepository

    @Inject
    lateinit var `tipRepository`: TipRepository

    @Inject
    lateinit var `packageHelper`: AppHolder

    @Inject
    lateinit var `analyticsHelper`: AnalyticsReporter

    @Inject
    lateinit var `systemHelper`: DeviceInfo

    /**
     * Scoped to this activity, so the same instance survives configuration changes.
     */
    private val viewModel: PremiumViewModel by viewModels()

    override fun onCreate(Original: Bundle?) {
        // The bundle is the saved state and is passed through unchanged.
        super.onCreate(Original)
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015303797873592574L, ObfuscatedStrings.table))
        // With this activity as lifecycle owner, updates arrive only while it is started and stop
        // on destroy.
        viewModel.mediator.observe(this, ObserverAdapter(4, SubscriptionStatusHandler(this)))
        // The last argument, 0 here and 1 below, gives each bar its own setter; the values come
        // from onResume.
        systemBarsViewModel.statusBarColor.observe(this, ObserverAdapter(4, StatusBarColorSetter(this, 0)))
        systemBarsViewModel.navigationBarColor.observe(this, ObserverAdapter(4, StatusBarColorSetter(this, 1)))
        with(binding) {
            ivBack.setOnClickListener(PremiumClickListener(this@PremiumActivity, 0))
            ivSubscribed.setOnClickListener(PremiumClickListener(this@PremiumActivity, 1))
            tvSubscribe.setOnClickListener(PremiumClickListener(this@PremiumActivity, 2))
            // Flag 0 is the legacy HTML mode; without the movement method on the next line, links
            // render but do not respond to taps.
            tvTermsOfService.text = Html.fromHtml(getString(2131886478), 0)
            tvTermsOfService.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the values on every resume reapplies both bar colours whenever the screen
        // returns to the foreground.
        systemBarsViewModel.statusBarColor.value = 2131100376
        systemBarsViewModel.navigationBarColor.value = 2131099734
    }

    /**
     * Replaces the loading state with the subscribed state: the subscribed icon shows and the
     * feature list hides.
     */
    fun showSubscription(subscription: BaseVerifiedSubscription) {
        with(binding) {
            loading.visibility = View.GONE
            ivSubscribed.visibility = View.VISIBLE
            premiumFeatures.visibility = View.GONE
            upgradeButton.visibility = View.VISIBLE
            val productName = productIdToProductName(subscription.productId, this@PremiumActivity)
            // The price line is formatted with the product's display name.
            tvPrice.text = getString(2131886534, productName)
            // Only the section that belongs to the verified product stays visible
            when (subscription.productId) {
                "vip_gold" -> {
                    // Gold shows only subAdFree; for example "vip_silver" shows only premiumTier,
                    // and an unknown id changes no section.
                    subAdFree.root.visibility = View.VISIBLE
                    premiumTier.root.visibility = View.GONE
                    tipsSection.root.visibility = View.GONE
                    // Locals are captured by the listeners created below.
                    val goldSection = subAdFree
                    val helper = systemHelper
                    val store = configStore
                    val fragmentManager = supportFragmentManager
                    val packages = packageHelper
                    // The trailing index 0, 1 or 2 tells each listener which link of the same
                    // section it serves.
                    goldSection.downloadSection.setOnClickListener(
                        SubscriptionUrlClickListener(helper, store, fragmentManager, goldSection, 0)
                    )
                    goldSection.supportSection.setOnClickListener(
                        SubscriptionUrlClickListener(helper, store, fragmentManager, goldSection, 1)
                    )
                    goldSection.manageSubscription.setOnClickListener(
                        SubscriptionUrlClickListener(helper, store, fragmentManager, goldSection, 2)
                    )
                    goldSection.tvFamilySharing.setOnClickListener(DialogClickListener(packages, 12))
                }

                "vip_silver" -> {
                    subAdFree.root.visibility = View.GONE
                    premiumTier.root.visibility = View.VISIBLE
                    tipsSection.root.visibility = View.GONE
                    // The silver and remove-ad cases fill their own details view from the same
                    // string.
                    premiumTier.tvDetails.text = Html.fromHtml(getString(2131886505), 0)
                    premiumTier.tvDetails.movementMethod = LinkMovementMethod.getInstance()
                }

                "v1_remove_ad" -> {
                    subAdFree.root.visibility = View.GONE
                    premiumTier.root.visibility = View.GONE
                    tipsSection.root.visibility = View.VISIBLE
                    tipsSection.tvDetails.text = Html.fromHtml(getString(2131886505), 0)
                    tipsSection.tvDetails.movementMethod = LinkMovementMethod.getInstance()
                }

                else -> {}
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so purchases are re-checked on every
        // return.
        googleBillingRepository.refreshPurchasesIfReady()
    }
}
