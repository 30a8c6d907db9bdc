package app.config

import com.galvino.core.share.data.extensions.LoadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on IO, then updates state and traffic on Main.
 */
internal suspend fun InviteViewModel.fetchEarnBandwidth(inviteCode: String) {
    val response = withContext(Dispatchers.IO) {
        apiRepository.claimRewardPromo(inviteCode)
    }
    withContext(Dispatchers.Main) {
        loadStatus.postValue(LoadStatus.Loaded)
        // A null response or null amount grants nothing.
        if (response?.earnedBandwidthKilobytes?.let { it > 0 } == true){
            // The server sends the new bandwidth with the grant; it is stored as it came.
            response?.bandwidthInfo?.let { trafficRepository.saveBandwidthInfo(it) }
        }
    }
}
