/*
 * Calls the owner's fetchServerConfig, then on the main dispatcher runs ErrorStatusAction when it
 * returns false or StatusTimestampUpdater when it returns true.
 */
package app.config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfigRefreshAction(private val owner: ServerConfigViewModel2) {
    suspend operator fun invoke() {
        val ok = owner.fetchServerConfig()
        if (!ok) {
            withContext(Dispatchers.Main) {
                ErrorStatusAction(owner, null).invokeSuspend(Unit)
            }
        } else {
            withContext(Dispatchers.Main) {
                StatusTimestampUpdater(owner)()
            }
        }
    }
}
