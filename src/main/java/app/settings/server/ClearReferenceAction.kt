/*
 * Wraps a callback. Kinds 0 and 1 run it and then clear the static sharedInstance of
 * MessageDialogFragment2 or ActionDialogFragment, so the wrapper drops its own reference. Other
 * kinds cast the callback's result to a list.
 */
package app.settings.server

import javax.net.ssl.SSLPeerUnverifiedException

class ClearReferenceAction(
    private val delegate: () -> Any?,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                delegate()
                MessageDialogFragment2.sharedInstance = null
                Unit
            }
            1 -> {
                delegate()
                ActionDialogFragment.sharedInstance = null
                Unit
            }
            else -> {
                // An unverified peer yields an empty list instead of failing
                try {
                    delegate() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }
        }
    }
}
