/*
 * Holds the views of the selected-server card and looks them up in one place. inflate builds the
 * layout and hands its root to bind, which fetches each child by id. Callers then read the fields
 * directly.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R

/** Binding of layout_server_card: the selected-server card: name, test result and server load. */
class ServerCardBinding(
    val root: LinearLayout,
    val container: LinearLayout,
    val serverName: TextView,
    val serverTestText: TextView,
    val serverStatusContainer: LinearLayout,
    val serverStatusText: TextView,
    val serverCardButton: LinearLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ServerCardBinding =
            bind(inflater.inflate(R.layout.layout_server_card, parent, attach))

        /**
         * Fails fast. A root that is not a LinearLayout throws ClassCastException, and a missing
         * id makes the !! throw NullPointerException, so a renamed view surfaces here.
         */
        @JvmStatic
        fun bind(view: View) = ServerCardBinding(
            view as LinearLayout,
            view.findViewById<LinearLayout>(R.id.container)!!,
            view.findViewById<TextView>(R.id.server_name)!!,
            view.findViewById<TextView>(R.id.server_test_text)!!,
            view.findViewById<LinearLayout>(R.id.server_status_container)!!,
            view.findViewById<TextView>(R.id.server_status_text)!!,
            view.findViewById<LinearLayout>(R.id.server_card_button)!!
        )
    }
}
