/*
 * On each change, kind 0 fires retryEvent and any other kind restarts probing on the owning view
 * model.
 */
package app.config

import androidx.lifecycle.Observer

class RetryObserver(
    private val kind: Int,
    private val owner: ServerListViewModel,
) : Observer<Unit> {

    override fun onChanged(value: Unit) {
        when (kind) {
            0 -> owner.retryEvent.value = Unit
            else -> owner.retryStartProbing()
        }
    }
}
