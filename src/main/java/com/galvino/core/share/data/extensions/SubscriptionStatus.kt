/*
 * Loading and InActive are singletons, so compare them with is or ==. Error carries a message,
 * Active a Play-verified subscription and DirectActive a direct one. A when over the sealed class
 * must cover all five.
 */
package com.galvino.core.share.data.extensions

import com.galvino.core.share.data.dto.local.DirectVerifiedSubscription
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription

/**
 * The subscription shown to the user: a Play subscription, a server-granted (direct) one, none,
 * or the billing state while neither is known.
 */
sealed class SubscriptionStatus {
    object Loading : SubscriptionStatus()
    object InActive : SubscriptionStatus()
    data class Error(val message: String) : SubscriptionStatus()
    data class Active(val googleVerifiedSubscription: GoogleVerifiedSubscription) : SubscriptionStatus()
    data class DirectActive(val directVerifiedSubscription: DirectVerifiedSubscription) : SubscriptionStatus()
}
