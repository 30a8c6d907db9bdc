package com.galvino.core.share.data.dto.local

import np.dcc.protect.EntryPoint

/**
 * Open so direct and Google-verified subscriptions share product id, validity and expiry fields.
 */
open class BaseVerifiedSubscription(
    val productId: String,
    val isValid: Boolean,
    /** Time in millis until which this subscription stays active; defaults to 0. */
    val activeUntilMillis: Long = 0L,
) {
    /**
     * Implemented natively; the caller passes the current time in milliseconds.
     */
    external fun isExpired(currentTimeMillis: Long): Boolean

    companion object {
        init {
            EntryPoint.stub(21)
        }
    }
}
