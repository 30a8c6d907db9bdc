/*
 * Applies a Boolean to the ServerSortSheet's binding. Modes 0 and 1 set the checked state and text
 * colour of firstView or secondView; any other mode shows or hides secondView. The argument must
 * be a Boolean or the cast throws, and binding must be non-null, so calls work only once the
 * sheet's view exists.
 */
package app.main

import android.view.View
import com.google.android.material.checkbox.MaterialCheckBox
import kotlin.jvm.internal.Lambda

class CheckboxStateHandler(val fragment: ServerSortSheet, val mode: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                val isChecked = obj as Boolean
                val sheet = fragment
                (sheet.binding!!.firstView as MaterialCheckBox).setChecked(isChecked)
                // True sets the checked colour and returns early, so the colour below is applied
                // only for false.
                if (isChecked) {
                    (sheet.binding!!.firstView as MaterialCheckBox).setTextColor(sheet.requireContext().getColor(2131099764))
                    return
                }
                (sheet.binding!!.firstView as MaterialCheckBox).setTextColor(sheet.requireContext().getColor(2131099737))
            }

            1 -> {
                val isChecked = obj as Boolean
                val sheet = fragment
                (sheet.binding!!.secondView as MaterialCheckBox).setChecked(isChecked)
                if (isChecked) {
                    (sheet.binding!!.secondView as MaterialCheckBox).setTextColor(sheet.requireContext().getColor(2131099764))
                    return
                }
                (sheet.binding!!.secondView as MaterialCheckBox).setTextColor(sheet.requireContext().getColor(2131099737))
            }

            else -> {
                val isChecked = obj as Boolean
                val materialCheckBox: View = fragment.binding!!.secondView as MaterialCheckBox
                // True gives VISIBLE and false gives GONE, so a hidden checkbox takes no layout
                // space.
                materialCheckBox.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }
    }
}
