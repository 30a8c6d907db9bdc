package app.proxy

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Kind 0 forwards the preferred-regions card's list touches to the card, so the whole card takes
 * the tap. (Its other kinds were shrinker-merged library touch handlers.)
 */
internal class ViewTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as ServerListFragment
                return (fragment.binding!!.container as ConstraintLayout).onTouchEvent(event)
            }
            else -> return false
        }
    }

}
