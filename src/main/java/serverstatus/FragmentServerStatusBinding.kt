/*
 * Inflates the server status fragment and gathers the close icon and the load figures into one
 * binding. inflate delegates to bind, which looks each view up by id on the inflated root.
 */
package serverstatus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of fragment_server_status: close icon and the server load figures. */
class FragmentServerStatusBinding(
    val root: LinearLayout,
    val ivClose: ImageView,
    val tvRxSpeed: TextView,
    val tvTxSpeed: TextView,
    val tvConnections: TextView,
    val tvCpuUsage: TextView,
    val tvMemoryUsage: TextView,
    val tvUpdatedTime: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentServerStatusBinding =
            bind(inflater.inflate(R.layout.fragment_server_status, parent, attach))

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException. Any missing id
         * throws NullPointerException through !!, so a layout change surfaces at bind time.
         */
        @JvmStatic
        fun bind(view: View) = FragmentServerStatusBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_close)!!,
            view.findViewById<TextView>(R.id.tv_rx_speed)!!,
            view.findViewById<TextView>(R.id.tv_tx_speed)!!,
            view.findViewById<TextView>(R.id.tv_connections)!!,
            view.findViewById<TextView>(R.id.tv_cpu_usage)!!,
            view.findViewById<TextView>(R.id.tv_memory_usage)!!,
            view.findViewById<TextView>(R.id.tv_updated_time)!!
        )
    }
}
