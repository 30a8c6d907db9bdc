/*
 * Fetches invite data and routes it: a null result posts an error load status, otherwise
 * InviteResultHandler handles the result on the main thread.
 */
package app.config

import com.galvino.core.share.data.extensions.LoadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InviteFetcher(private val bandwidthViewModel: InviteViewModel) {
    suspend fun fetch() {
        val bandwidthApiResult = bandwidthViewModel.apiRepository.fetchInvite()
        if (bandwidthApiResult == null) {
            bandwidthViewModel.loadStatus.postValue(LoadStatus.Error(""))
        } else {
            withContext(Dispatchers.Main) {
                InviteResultHandler(bandwidthApiResult, bandwidthViewModel).handle()
            }
        }
    }
}
