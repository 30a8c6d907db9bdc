/*
 * Applies one invite response to InviteViewModel in a single call to handle.
 */
package app.config

import com.galvino.core.share.data.dto.remote.InviteResponse
import com.galvino.core.share.data.extensions.LoadStatus

/** Puts a fetched invite code and count into the view model; runs on Main. */
class InviteResultHandler(
    private val response: InviteResponse,
    private val bandwidthViewModel: InviteViewModel,
) {
    fun handle() {
        bandwidthViewModel.inviteCodeValue = response.inviteCode ?: ""
        bandwidthViewModel.count = response.inviteCount ?: 0
        // Set last, so observers of loadStatus find the code and count already in place; missing
        // fields become an empty code and 0.
        bandwidthViewModel.loadStatus.value = LoadStatus.Loaded
    }
}
