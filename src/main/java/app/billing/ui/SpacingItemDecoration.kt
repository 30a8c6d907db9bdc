/*
 * Item decoration that puts space_16 gaps beside each offer card and doubles the outer gap at the
 * first and last items; mode selects the behaviour, and the public constructor always uses mode 0
 * with the activity as target.
 */
package app.billing.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galvino.vpn.R
import androidx.recyclerview.widget.RecyclerView
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class SpacingItemDecoration private constructor(
    private val mode: Int,
    private val target: Any,
) : RecyclerView.ItemDecoration() {
    constructor(activity: GoogleSubscriptionActivity) : this(0, activity)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        when (mode) {
            0 -> {
                super.getItemOffsets(outRect, view, parent, state)
                val activity = target as GoogleSubscriptionActivity
                val spacing = activity.resources.getDimensionPixelSize(R.dimen.space_16)
                val position = parent.getChildAdapterPosition(view)
                // Example with spacing 16px and five privileges: position 0 gets left 32 and right
                // 16, position 4 gets left 16 and right 32, and positions 1 to 3 get 16 on both
                // sides.
                if (position == 0) {
                    outRect.left = spacing * 2
                    outRect.right = spacing
                    return
                }
                // The last index comes from viewModel.privileges, so the end gap is right only
                // while the adapter shows exactly those privileges.
                if (position == activity.viewModel.privileges.size - 1) {
                    outRect.left = spacing
                    outRect.right = spacing * 2
                    return
                }
                outRect.left = spacing
                outRect.right = spacing
                return
            }

            else -> super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        when (mode) {
            else -> return
        }
    }
}
