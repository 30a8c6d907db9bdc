package app.billing.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

/**
 * The mode picks the behaviour, and target is cast to the type that its constructor took.
 */
class SpacingItemDecoration private constructor(
    private val mode: Int,
    private val target: Any,
) : RecyclerView.ItemDecoration() {
    constructor(activity: GoogleSubscriptionActivity) : this(0, activity)
    constructor(holder: com.google.android.material.datepicker.i_2) : this(1, holder) {
        com.google.android.material.datepicker.u_2.c(null)
        com.google.android.material.datepicker.u_2.c(null)
    }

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
                // Example: if space_16 is 16px, the first item gets 32px on the left and 16px on
                // the right.
                val spacing = activity.resources.getDimensionPixelSize(R.dimen.space_16)
                val position = parent.getChildAdapterPosition(view)
                // The first and last items get double spacing on their outer edge, so the row is
                // inset from both screen edges.
                if (position == 0) {
                    outRect.left = spacing * 2
                    outRect.right = spacing
                    return
                }
                // This compares against the privileges count, not the adapter count, so the two
                // must stay the same length.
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
            1 -> {
                val adapter = parent.adapter
                // This branch runs only for mode 1 with that adapter and a grid layout, and then
                // it always throws.
                if (adapter is com.google.android.material.datepicker.w_2 && parent.layoutManager is GridLayoutManager) {
                    val gridLayoutManager = parent.layoutManager as GridLayoutManager
                    (target as com.google.android.material.datepicker.i_2).javaClass
                    throw NullPointerException()
                }
                return
            }

            else -> return
        }
    }
}
