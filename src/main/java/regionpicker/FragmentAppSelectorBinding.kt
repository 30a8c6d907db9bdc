/*
 * Inflates the region picker dialog and collects its two lists and two buttons into one binding
 * for the dialog code.
 */
package regionpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R

/** Views of the region picker dialog (layout dialog_region_selector). */
class FragmentAppSelectorBinding(
    val root: View,
    val selectedList: RecyclerView,
    val unselectedList: RecyclerView,
    val primaryButton: View,
    val secondaryButton: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentAppSelectorBinding {
            // Each findViewById type is inferred from the constructor parameter. Any missing id
            // makes the !! throw NullPointerException before the binding exists.
            val view = inflater.inflate(R.layout.dialog_region_selector, parent, attach)
            return FragmentAppSelectorBinding(
                view,
                view.findViewById(R.id.selected_list)!!,
                view.findViewById(R.id.unselected_list)!!,
                view.findViewById(R.id.primary_button)!!,
                view.findViewById(R.id.secondary_button)!!,
            )
        }
    }
}
