/*
 * Maps each load status to the visibility and text of one TextView.
 */
package app.settings.server

import android.view.View
import android.widget.TextView
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.vpn.R

/** Renders the fast-server dialog's load status in its bottom text. */
class ConnectingUIHelper {
    /** Loading hides the text; Loaded (every server failed) and Error show why nothing connects. */
    fun bindStatus(view: TextView?, status: LoadStatus) {
        // A null view makes the call do nothing.
        if (view == null) return
        // Every branch sets visibility, so a view hidden while loading reappears on the next
        // Loaded or Error.
        when (status) {
            is LoadStatus.Loading -> view.visibility = View.GONE
            is LoadStatus.Loaded -> {
                view.setText(R.string.fast_server_no_server)
                view.visibility = View.VISIBLE
            }
            is LoadStatus.Error -> {
                // Error shows its own message, while Loaded uses a fixed string resource.
                view.text = status.message
                view.visibility = View.VISIBLE
            }
        }
    }
}
