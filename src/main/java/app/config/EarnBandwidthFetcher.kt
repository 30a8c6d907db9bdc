package app.config

import com.galvino.core.share.data.extensions.LoadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on IO, then updates state and traffic on Main.
 */
internal suspend fun InviteViewModel.fetchEarnBandwidth(inviteCode: String) {
    val response = withContext(Dispatchers.IO) {
        apiRepository.earnBandwidth(inviteCode)
    }
    withContext(Dispatchers.Main) {
        loadStatus.postValue(LoadStatus.Loaded)
        // A null response or null GB throws here, after loadStatus is already Loaded.
        if (response?.GB!! > 0){
            // GB is scaled by 10^9, e.g. 2 becomes 2,000,000,000 bytes.
            trafficRepository.earnBandwidth(response?.GB!!.toFloat().times(1000000000), false)
        }
    }
}
