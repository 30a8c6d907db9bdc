/*
 * Tracks the states of promo code verification; an Invalid result also maps its state code to a
 * message string resource.
 */
package com.galvino.core.share.data.extensions

import com.galvino.core.share.R

sealed class VerifyPromoStatus {
    object None : VerifyPromoStatus()
    object Loading : VerifyPromoStatus()
    object Success : VerifyPromoStatus()
    object Error : VerifyPromoStatus()
    data class Invalid(val stateCode: Int) : VerifyPromoStatus() {
        /**
         * Codes 2, 3 and 4 each pick a specific message; any other code, such as 7, falls back to
         * the generic coupon_invalid string.
         */
        val notSuccessCodeDisplayStringId: Int
            get() = when (stateCode) {
                2 -> R.string.error_coupon_less_than_min_cost
                3 -> R.string.error_coupon_quantity_exhausted
                4 -> R.string.error_coupon_secret_key_not_match
                else -> R.string.coupon_invalid
            }
    }
}
