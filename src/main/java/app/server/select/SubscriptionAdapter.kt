/*
 * Runs one RecyclerView in one of two fixed kinds: subscription offers shown as radio rows, or
 * fixed-width privilege pages. kind is set by the constructor used and selects the layout, holder
 * type and bind path, while selectedIndex means the checked offer in kind 0 and the parent's
 * available width in kind 1. The offer constructor starts with an empty items list and no
 * selection, and each offer row's click goes to a ClickHandler built with this adapter and the
 * holder.
 */
package app.server.select

import app.ui.helpers.StatusViewBinder
import app.billing.ui.ClickHandler
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleSubscriptionWithPrivilege
import com.galvino.core.share.data.dto.local.periodToDurationString
import com.galvino.core.share.data.dto.local.periodToFreeTrailString
import android.graphics.Paint
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView.Adapter as H_2
import androidx.recyclerview.widget.RecyclerView.ViewHolder as e0_2
import androidx.core.content.ContextCompat as B_h

class SubscriptionAdapter : H_2<e0_2> {

    // 0: subscription offers, 1: privilege pages
    val kind: Int
    val items: MutableList<Any?>

    // selected offer position, or the available width for privilege pages
    var selectedIndex: Int

    /**
     * Starts empty with selectedIndex -1, which matches no position, so no offer is checked until
     * it is changed.
     */
    constructor() : super() {
        kind = 0
        items = ArrayList<Any?>()
        selectedIndex = -1
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter.
     */
    constructor(items: List<*>, selectedIndex: Int) : super() {
        kind = 1
        this.items = ArrayList<Any?>(items)
        this.selectedIndex = selectedIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): e0_2 {
        when (kind) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131492956, parent, false)
                return RadioHolder(view)
            }

            else -> {
                // Each page is as wide as the passed width minus twice a dimension resource; for
                // example 1080 px minus 2 × 24 px gives 1032 px.
                val view = LayoutInflater.from(parent.context).inflate(2131492962, parent, false)
                val params = view.layoutParams
                val width = parent.context.resources.getDimensionPixelSize(2131165923) * 2
                params.width = selectedIndex - width
                view.layoutParams = params
                return ScrollPanelHolder(view)
            }
        }
    }

    /**
     * Both kinds return the size of the same items list.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (items as ArrayList<*>).size
            else -> items.size
        }
    }

    override fun onBindViewHolder(holder: e0_2, position: Int) {
        when (kind) {
            0 -> {
                val offerHolder = holder as RadioHolder
                val subscription = (items as ArrayList<*>)[position] as GoogleSubscriptionOffer
                // Only the row whose position equals selectedIndex is drawn as checked; the same
                // flag picks the color for the duration, price and radio tint, and sets the root's
                // selected state.
                val selected = position == selectedIndex
                val binding = offerHolder.binding

                (binding.priceText as TextView).text = subscription.price

                val radioButton = binding.radioButton as RadioButton
                radioButton.isChecked = selected
                (binding.root as ConstraintLayout).isSelected = selected

                val itemView = offerHolder.itemView
                val colorId = if (selected) 2131100407 else 2131099745
                val durationText = binding.durationText as TextView
                durationText.setTextColor(B_h.getColor(itemView.context, colorId))
                durationText.text = periodToDurationString(subscription.billingPeriod, itemView.context)

                (binding.priceText as TextView).setTextColor(B_h.getColor(itemView.context, colorId))
                radioButton.buttonTintList = B_h.getColorStateList(itemView.context, colorId)

                val originalPrice = subscription.originalPrice
                val originalPriceLabel = binding.originalPriceLabel as TextView
                val originalPriceText = binding.originalPriceText as TextView
                // The struck-through original price and its label are shown only for a non-empty
                // value and hidden together otherwise, so recycled rows never keep a previous
                // offer's price.
                if (originalPrice != null && originalPrice.isNotEmpty()) {
                    originalPriceText.text = subscription.originalPrice
                    originalPriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    originalPriceText.visibility = View.VISIBLE
                    originalPriceLabel.visibility = View.VISIBLE
                } else {
                    originalPriceText.visibility = View.GONE
                    originalPriceLabel.visibility = View.GONE
                }

                val freeTrailPeriod = subscription.freeTrailPeriod
                val freeTrialText = binding.freeTrialText as TextView
                // The free-trial text follows the same rule: shown only for a non-empty period,
                // hidden otherwise.
                if (freeTrailPeriod != null && freeTrailPeriod.isNotEmpty()) {
                    freeTrialText.text =
                        periodToFreeTrailString(subscription.freeTrailPeriod, itemView.context)
                    freeTrialText.visibility = View.VISIBLE
                } else {
                    freeTrialText.visibility = View.GONE
                }

                // A new ClickHandler is attached on every bind, replacing the listener from the
                // row's previous item.
                itemView.setOnClickListener(ClickHandler(2, this, offerHolder))
            }

            else -> {
                // Privilege page: five image views in the binding each show one privilege field
                // through StatusViewBinder, and the note below comes from an HTML string resource.
                val privilegeHolder = holder as ScrollPanelHolder
                val privilege = items[position] as GoogleSubscriptionWithPrivilege
                val binding = privilegeHolder.binding
                StatusViewBinder.setStatusIcon(binding.root as ImageView, privilege.timesUsing)
                StatusViewBinder.setStatusIcon(binding.indicatorView as ImageView, privilege.speedUp)
                StatusViewBinder.setStatusIcon(binding.iconView as ImageView, privilege.serverLine)
                StatusViewBinder.setStatusIcon(binding.iconFrame as ImageView, privilege.serverRules)
                StatusViewBinder.setStatusIcon(binding.countText as ImageView, privilege.adRemove)
                // Flag 0 is Html.FROM_HTML_MODE_LEGACY; LinkMovementMethod is needed so links in
                // the parsed text respond to taps.
                val spanned = Html.fromHtml(privilegeHolder.itemView.context.getString(2131886505), 0)
                val noteText = binding.titleText as TextView
                noteText.text = spanned
                noteText.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
