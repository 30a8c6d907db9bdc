/*
 * Shows the subscription offer screen: a horizontal pager of privilege cards with a matching tab
 * row, the price, the terms and policy text, a loading indicator, and help and close actions. The
 * view model's privileges list feeds both the tabs and SubscriptionAdapter, so a tab position and
 * a card position share the same index. Selecting a tab calls viewModel.selectPrivilege, and the
 * selectedIndex it emits scrolls the pager to that card. The screen closes when isValid turns to
 * anything but true, or on any premiumSource emission.
 */
package com.galvino.core.share.ui.activity

import billing.BillingRepository
import app.billing.ui.HelpBotLinkSpan
import app.billing.ui.OfferStatusRenderer
import app.billing.ui.OfferPageScrollListener
import app.billing.ui.SpacingItemDecoration
import app.billing.ui.SubscriptionCollector
import app.billing.ui.SubscriptionClickListener
import app.billing.ui.SubscriptionUpdateAction
import billing.ObserverAdapter
import app.server.select.SubscriptionAdapter
import app.di.HiltActivityBase as BaseActivity
import app.settings.server.InfoDialogFragment
import app.config.GoogleSubscriptionViewModel
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import databinding.GoogleSubscriptionBinding
import com.galvino.core.share.R
import com.galvino.core.share.data.extensions.LoadStatus

@AndroidEntryPoint
class GoogleSubscriptionActivity : BaseActivity() {
    var helper: InfoDialogFragment? = null
    val viewModel: GoogleSubscriptionViewModel by viewModels()
    lateinit var binding: GoogleSubscriptionBinding

    @Inject
    lateinit var googleBillingRepository: BillingRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GoogleSubscriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The screen width in pixels goes to SubscriptionAdapter together with the privileges
        // list.
        val scrollWidth = resources.displayMetrics.widthPixels
        // One tab is added per privilege, in list order, so tab i always matches adapter position
        // i.
        for (i in 0 until viewModel.privileges.size) {
            val newTab = binding.tabLayout.newTab()
            newTab.text = viewModel.privileges[i].name
            binding.tabLayout.addTab(newTab)
        }
        val adapter = SubscriptionAdapter(viewModel.privileges, scrollWidth)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration(this))
        // PagerSnapHelper makes each fling settle on a single card rather than stopping between
        // cards.
        PagerSnapHelper().attachToRecyclerView(binding.recyclerView)

        // Прокручиваем список к карточке выбранной вкладки
        viewModel.selectedIndex.observe(this) { selectedIndex ->
            val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            // The scroll distance assumes every card is as wide as the first visible one. With
            // first visible position 1, selected index 3 and a width of 900 px, it scrolls 2 * 900
            // = 1800 px right, and a negative difference scrolls left. If no view is laid out at
            // that position, the width is null and nothing scrolls.
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
            val itemWidth = firstVisibleItemView?.width
            if (itemWidth != null) {
                binding.recyclerView.smoothScrollBy((selectedIndex - firstVisibleItemPosition) * itemWidth, 0)
            }
        }
        viewModel.selectedIndex.observe(this, ObserverAdapter(4, SubscriptionUpdateAction(this, 0)))
        // OfferPageScrollListener gets the same layout manager the pager uses.
        recyclerView.addOnScrollListener(OfferPageScrollListener(linearLayoutManager, this))

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to index 0.
                viewModel.selectPrivilege(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        binding.frame.setOnClickListener {
            SubscriptionClickListener(this, 0).onClick(it)
        }

        binding.imageIcon.setOnClickListener {
            HelpBotLinkSpan(this).onClick(it)
        }
        binding.closeIcon.setOnClickListener {
            finish()
        }
        val air = getString(R.string.subscription_auto_renewal)
        // FROM_HTML_MODE_LEGACY parses the markup in the renewal string. The LinkMovementMethod
        // set next is what makes its links respond to taps.
        binding.termsText.text = Html.fromHtml(air, Html.FROM_HTML_MODE_LEGACY)
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        val agreement = getString(R.string.subscription_agreement)
        val privacy = getString(R.string.subscription_privacy_policy)
        // Создаем SpannableString
        val spannableString = SpannableString(agreement + privacy)

        // Кликабельная часть
        val startIndex = agreement.length
        // Only the privacy part is clickable. With a 30-char agreement and a 15-char privacy text,
        // the span covers 30 to 45. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        val endIndex = spannableString.length
        val clickableSpan: ClickableSpan = HelpBotLinkSpan(this@GoogleSubscriptionActivity)
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Устанавливаем SpannableString в TextView
        binding.policyText.text = spannableString
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        binding.policyText.movementMethod = LinkMovementMethod.getInstance()

        viewModel.isValid.observe(this@GoogleSubscriptionActivity) {
            // Because the check is it != true, a null value also closes the screen.
            if (it != true) {
                finish()
            }
        }

        viewModel.mediator.observe(this, ObserverAdapter(4, OfferStatusRenderer(this)))
        viewModel.priceLabel.observe(this@GoogleSubscriptionActivity, {
            binding.priceText.text = it
        })
        googleBillingRepository.combinedStatusPublic.observe(this) {
            // The progress bar shows only while the repository's combined status is
            // LoadStatus.Loading; every other status hides it.
            binding.progressBar.visibility = if (it == LoadStatus.Loading) View.VISIBLE else View.GONE
        }
        // The collector runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            SubscriptionCollector(this@GoogleSubscriptionActivity).collect()
        }

        viewModel.premiumSource.observe(this) {
            // Any emission closes the screen, whatever its value.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both system bars are set to white on every resume, not only on creation.
        val color = R.color.white
        colorHolder().statusBar.setColor(color)
        colorHolder().navigationBar.setColor(color)
    }

    companion object {
        /** Opens the subscription screen. */
        fun start(activity: Activity) {
            // The intent carries no extras, so the screen builds everything from its view model.
            activity.startActivity(Intent(activity, GoogleSubscriptionActivity::class.java))
        }

        /** Opens the subscription screen again, e.g. after the premium screen found no subscription. */
        fun restart(activity: Activity) = start(activity)
    }
}
