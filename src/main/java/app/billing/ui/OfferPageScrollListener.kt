/*
 * Scroll listener that, once the offer list comes to rest, selects the privilege at the first
 * fully visible item, so the view model's selection follows manual paging.
 */
package app.billing.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class OfferPageScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val activity: GoogleSubscriptionActivity,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int,
    ) {
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
        // Only SCROLL_STATE_IDLE (0) is acted on, so positions passed during dragging or settling
        // never change the selection.
        if (newState != 0) {
            return
        }
        val selectedIndex = activity.viewModel.selectedIndex.value
        // Skips when no item is fully visible (-1) or the position already matches the selection,
        // so selectPrivilege is not called twice for one index.
        if ((selectedIndex != null && selectedIndex == position) || position == -1) {
            return
        }
        activity.viewModel.selectPrivilege(position)
    }
}
