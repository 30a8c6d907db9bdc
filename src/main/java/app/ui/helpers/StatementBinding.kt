/*
 * Inflates or binds layout_statement into its root LinearLayout and its two ImageView marks;
 * binding throws if the view is not a LinearLayout or either id is missing.
 */
package app.ui.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvino.vpn.R

/** Binding of layout_statement: the positive and negative label of one permission statement. */
class StatementBinding(
    val root: LinearLayout,
    val positiveLabel: ImageView,
    val negativeLabel: ImageView
) {
    companion object {
        /**
         * JvmStatic lets Java call StatementBinding.inflate directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): StatementBinding =
            bind(inflater.inflate(R.layout.layout_statement, parent, attach))

        /**
         * Also usable on a view that is already inflated or included; inflate goes through it.
         */
        @JvmStatic
        fun bind(view: View) = StatementBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.positive_label)!!,
            view.findViewById<ImageView>(R.id.negative_label)!!
        )
    }
}
