/*
 * Upper-cases inserted text using Locale.ROOT, so the result does not depend on the device
 * language. A null source yields null.
 */
package app.ui.helpers

import android.text.InputFilter
import android.text.Spanned

import java.util.Locale

class UpperCaseInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return source?.toString()?.uppercase(Locale.ROOT)
    }
}
