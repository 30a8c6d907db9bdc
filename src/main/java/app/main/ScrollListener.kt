package app.main

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

// kind 0 records whether the list is being scrolled; kind 1 updates the scrollbar thumbs of a t0.q_2.
class ScrollListener(val onScrolled: Any, val kind: Int) : RecyclerView.OnScrollListener() {

    /**
     * Does nothing for kind 0, whose only job is done in onScrollStateChanged; any kind other than
     * 1 is ignored here.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            1 -> {
                // The horizontal offset is read from the scrolled list, while both content ranges
                // come from scroller.s.
                val dragInitialScrollOffsetY = recyclerView.computeHorizontalScrollOffset()
                val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val scroller = onScrolled as t0.q_2
                val verticalContentLength = scroller.s.computeVerticalScrollRange()
                val verticalVisibleLength = scroller.r
                val minimumRequiredScrollDistance = scroller.a
                // A bar is shown only when content exceeds the visible length and that length is
                // at least scroller.a; an equal range gives 0 and hides it.
                val verticalScrollable = verticalContentLength - verticalVisibleLength > 0 && verticalVisibleLength >= minimumRequiredScrollDistance
                scroller.t = verticalScrollable
                val horizontalContentLength = scroller.s.computeHorizontalScrollRange()
                val horizontalVisibleLength = scroller.q
                val horizontalScrollable = horizontalContentLength - horizontalVisibleLength > 0 && horizontalVisibleLength >= minimumRequiredScrollDistance
                scroller.u = horizontalScrollable
                val needVertical = verticalScrollable
                val needHorizontal = scroller.u

                // Neither axis can scroll, so the scroller goes to state 0 unless it already is.
                if (!needVertical && !needHorizontal) {

                    if (scroller.v != 0) {
                        scroller.g(0)
                    }
                } else {
                    if (needVertical) {

                        // Half the visible length is added so l lands on the thumb centre. With
                        // range 2000, visible 500 and offset 300: (300 + 250) * 500 / 2000 = 137.
                        val f = verticalVisibleLength.toFloat() / 2.0f

                        scroller.l = ((verticalScrollOffset.toFloat() + f) * verticalVisibleLength.toFloat()
                                / verticalContentLength.toFloat()).toInt()
                        // Integer division: 500 * 500 / 2000 = 125. The min caps k at the visible
                        // length, and the range is non-zero because it exceeds the visible length.
                        val heightScale = Math.min(verticalVisibleLength,
                            (verticalVisibleLength * verticalVisibleLength / verticalContentLength)
                        )
                        scroller.k = heightScale
                    }
                    if (needHorizontal) {
                        val horizontalCenteringFactor = horizontalVisibleLength.toFloat() / 2.0f


                        // Same centring as the vertical axis, applied to the horizontal offset.
                        val leftX = ((dragInitialScrollOffsetY.toFloat() + horizontalCenteringFactor) * horizontalVisibleLength.toFloat()
                                / horizontalContentLength.toFloat())


                        scroller.o = leftX.toInt()


                        val newHeight = horizontalVisibleLength * horizontalVisibleLength / horizontalContentLength


                        scroller.n = newHeight.coerceAtMost(horizontalVisibleLength)
                    }
                    val state = scroller.v
                    // Only states 0 and 1 move to 1; any other state of v is left as it is.
                    if (state == 0 || state == 1) {

                        scroller.g(1)
                    }
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> {
                // Any state other than 0 (idle) counts as scrolling, so the shared BooleanRef is
                // true during drag and settle.
                val diff = newState != 0
                val scrolling = onScrolled as Ref.BooleanRef
                scrolling.element = diff
            }
        }
    }
}
