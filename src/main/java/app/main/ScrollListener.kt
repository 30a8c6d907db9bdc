package app.main

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

// kind 0 records whether the list is being scrolled; kind 1 updates the scrollbar thumbs of a t0.q_2.
class ScrollListener(val onScrolled: Any, val kind: Int) : RecyclerView.OnScrollListener() {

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
