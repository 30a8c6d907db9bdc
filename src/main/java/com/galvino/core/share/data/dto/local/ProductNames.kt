package com.galvino.core.share.data.dto.local

import android.content.Context
import com.galvino.vpn.R

/** The shown name of a subscription product id; an unknown id is shown as it is. */
fun productIdToProductName(productId: String, context: Context): String = when (productId) {
    "v1_remove_ad" -> context.getString(R.string.v1_remove_ad)
    "vip_silver" -> context.getString(R.string.vip_silver)
    "vip_gold" -> context.getString(R.string.vip_gold)
    else -> productId
}
