package app.proxy

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.gesture.TapHandler
import app.touch.TouchTarget
import com.unity3d.ads.adplayer.AndroidWebViewContainer

/**
 * Routes touches to one of several targets chosen by kind, so one listener type serves unrelated
 * views. Each branch casts target unchecked, so a mismatched kind throws ClassCastException.
 */
internal class ViewTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as ServerListFragment
                return (fragment.binding!!.container as ConstraintLayout).onTouchEvent(event)
            }
            1 -> {
                val had = target as TapHandler
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val dt = System.currentTimeMillis() - had.lastTouchTime
                        // A gap over 300 ms, or a negative gap from a clock change, disarms before
                        // update, so update sees armed only for quick successive taps.
                        if (dt < 0L || dt > 300L) {
                            had.armed = false
                        }
                        had.update()
                        had.armed = true
                        had.lastTouchTime = System.currentTimeMillis()
                    }
                }
                // Always returns false so the view still receives the touch after the tap
                // bookkeeping.
                return false
            }
            2 -> {
                val viewContainer = target as AndroidWebViewContainer
                return AndroidWebViewContainer.a(viewContainer, v, event)
            }
            else -> {
                val listener = target as TouchTarget
                return TouchTarget.handleTouch(listener, v, event)
            }
        }
    }

}
