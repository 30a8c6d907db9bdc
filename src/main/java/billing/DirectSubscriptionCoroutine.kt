/*
 * On invoke, a non-null subscription is first passed to repository.b, then premiumStore's
 * directVerifiedSubscriptionEncryptedString is set from config.userConfig?.crashReportKey, which
 * may be null; with no subscription neither step runs.
 */
package billing

import com.galvino.core.share.data.dto.local.DirectVerifiedSubscription
import com.galvino.core.share.data.dto.remote.MainConfig

/**
 * Runs on the main thread after the check: a verified subscription goes to b(), and its encrypted
 * form is kept for the next start. A null one leaves the state untouched.
 */
class DirectSubscriptionCoroutine(
    private val subscription: DirectVerifiedSubscription?,
    private val config: MainConfig,
    private val repository: PremiumViewModel,
) {
    operator fun invoke() {
        val verified = subscription ?: return
        repository.b(verified)
        repository.premiumStore.directVerifiedSubscriptionEncryptedString = config.userConfig?.crashReportKey
    }
}
