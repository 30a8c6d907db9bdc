package app.server.select

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

/** Views of one app row of the per-app proxy list (layout item_proxy_app). */
class ItemProxyAppBinding(
    val checkBox: AppCompatCheckBox,
    val iconView: AppCompatImageView,
    val nameText: AppCompatTextView,
    val packageText: AppCompatTextView,
)
