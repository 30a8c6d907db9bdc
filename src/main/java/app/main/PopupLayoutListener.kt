package app.main

import android.graphics.Rect
import android.view.ViewTreeObserver
import java.util.ArrayList

/**
 * One global-layout listener for several owners; mode picks the cast and the behaviour.
 */
class PopupLayoutListener(val owner: Any, val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
                val fragment = owner as VerifyPromoFragment
                if (fragment.binding != null) {
                    val rect = android.graphics.Rect()
                    fragment.binding!!.root.getWindowVisibleDisplayFrame(rect)
                    val height = fragment.binding!!.root.getRootView().height
                    val rootHeight = height
                    // The keyboard is considered open when it hides more than 15% of the root view
                    if (rootHeight - rect.bottom > rootHeight * 0.15) {
                        val location = IntArray(2)
                        fragment.binding!!.verifyButton.getLocationOnScreen(location)
                        val buttonTop = location[1]
                        val buttonBottom = fragment.binding!!.verifyButton.height + buttonTop
                        // The scroll is posted, not run here, so it happens after the current
                        // layout pass.
                        if (buttonBottom > rect.bottom) {
                            val binding = fragment.binding!!
                            val scrollRunnable = ScrollRunnable(fragment, buttonBottom, rect, 0)
                            binding.root.post(scrollRunnable)
                        }
                    }
                }
            }

        }
    }
}
