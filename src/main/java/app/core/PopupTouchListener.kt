/*
 * A single touch listener serves two kinds of controller, chosen by tag. With tag 0 it treats
 * controller as a DropdownPopup and schedules or cancels its dismissRunnable; with any other tag
 * it treats controller as a PopupController and dismisses it on touches outside.
 */
package app.core

import android.view.MotionEvent
import android.view.View
import app.popup.PopupController
import app.utils.screenLocation

/**
 * controller must match tag, or the cast in onTouch throws ClassCastException.
 */
class PopupTouchListener(private val controller: Any, private val tag: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (tag) {
            0 -> {
                // A press inside the showing popup schedules the runnable, releasing cancels it
                val action = event.action
                val x = event.x.toInt()
                val y = event.y.toInt()
                val self = controller as DropdownPopup
                if (action == MotionEvent.ACTION_DOWN) {
                    val pw = self.popupWindow
                    if (pw != null && pw.isShowing && x in 0..<pw.width && y in 0..<pw.height) {
                        // A press held for 250 ms runs dismissRunnable, and lifting the finger
                        // earlier removes it.
                        self.anchorView.postDelayed(self.dismissRunnable, 250)
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    self.anchorView.removeCallbacks(self.dismissRunnable)
                }
                // Returning false lets the view still handle the event.
                return false
            }
        }
        // Dismiss on a touch outside the popup
        val action = event.action
        val self = controller as PopupController
        if (action == MotionEvent.ACTION_OUTSIDE) {
            if (self.settings.cancelable) {
                self.dismiss()
            }
            // The outside touch is consumed even when the popup is not cancelable.
            return true
        }
        if (self.settings.canceledOnTouchOutside && event.action == MotionEvent.ACTION_UP) {
            val host = self.overlayHost.frameLayout
            // Only x is compared. With the host at screen x 100 and 300 wide, a release at rawX
            // 450 is past 400 and counts as outside.
            if (host.screenLocation().x > event.rawX || host.screenLocation().x + host.measuredWidth < event.rawX) {
                if (self.settings.cancelable) {
                    self.dismiss()
                }
                return true
            }
        }
        return false
    }
}
