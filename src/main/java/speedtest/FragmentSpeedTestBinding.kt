/*
 * Inflates the speed test fragment and gathers its close icon, title, spinner, tip and the
 * success, failure and remaining counters. inflate delegates to bind, which finds each view by id
 * on the root.
 */
package speedtest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of fragment_speed_test: close icon, title and spinner, tip and the three counters. */
class FragmentSpeedTestBinding(
    val root: LinearLayout,
    val ivClose: ImageView,
    val tvTitle: TextView,
    val pbStatus: ProgressBar,
    val tvTip: TextView,
    val tvSuccess: TextView,
    val tvFailure: TextView,
    val tvRemaining: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentSpeedTestBinding =
            bind(inflater.inflate(R.layout.fragment_speed_test, parent, attach))

        /**
         * A root that is not a LinearLayout throws ClassCastException, and a missing id throws
         * NullPointerException through !!, so a renamed view fails here rather than later.
         */
        @JvmStatic
        fun bind(view: View) = FragmentSpeedTestBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_close)!!,
            view.findViewById<TextView>(R.id.tv_title)!!,
            view.findViewById<ProgressBar>(R.id.pb_status)!!,
            view.findViewById<TextView>(R.id.tv_tip)!!,
            view.findViewById<TextView>(R.id.tv_success)!!,
            view.findViewById<TextView>(R.id.tv_failure)!!,
            view.findViewById<TextView>(R.id.tv_remaining)!!
        )
    }
}
