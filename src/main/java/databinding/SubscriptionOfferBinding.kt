package databinding

import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of res/layout/item_subscription_offer.xml (one offer row, bound by RadioHolder). */
class SubscriptionOfferBinding(
    val root: ConstraintLayout,
    val radioButton: RadioButton,
    val durationText: TextView,
    val freeTrialText: TextView,
    val originalPriceLabel: TextView,
    val originalPriceText: TextView,
    val priceText: TextView,
)
