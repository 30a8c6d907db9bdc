/*
 * Holds views that were already found; nothing here inflates or binds, so the caller passes the
 * views in.
 */
package app.core

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Binding of the preferred-regions card (layout fragment_server_list, app.proxy.ServerListFragment):
 * the clickable card, its region icons and the text shown when no region is set.
 */
class NetworkStateHandler(
    val root: LinearLayout,
    val container: ConstraintLayout,
    val recyclerView: RecyclerView,
    val textView: TextView,
    kind: Int,
) {
    // DiagnosticsCallback kind 3 reads the icons and the text under these names.
    val rvCountry get() = recyclerView
    /**
     * Both getters return the same objects as the constructor fields, not copies, so a change made
     * through either name shows on the card.
     */
    val tvNotSet get() = textView
}
