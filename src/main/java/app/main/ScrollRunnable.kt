/*
 * Runs one deferred action chosen by mode. Mode 0 smooth-scrolls the promo fragment's scrollView
 * by offset minus the visible bottom; any other mode passes offset and rect to a ResultHost's
 * receiver.
 */
package app.main

import android.graphics.Rect
import app.results.ResultHost
import java.io.Serializable

class ScrollRunnable(val owner: Any, val offset: Int, val rect: Any, val mode: Int) : Runnable {

    override
    fun run() {
        when (mode) {
            0 -> {
                val fragment = owner as VerifyPromoFragment
                val visibleRect = rect as Rect
                val binding = fragment.binding!!
                val scrollDistance = offset - visibleRect.bottom
                binding.scrollView.smoothScrollBy(0, scrollDistance)
            }

            else -> (owner as ResultHost).receiver.deliver(offset, rect as Serializable)
        }
    }
}
