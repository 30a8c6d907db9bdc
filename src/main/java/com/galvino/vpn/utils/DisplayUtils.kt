/*
 * Helpers for the soft keyboard and for dp-to-pixel conversion through the context's display
 * density. Example: 10dp at density 2.625 is 26.25, plus 0.5 is 26.75, truncated to 27 pixels.
 */
package com.galvino.vpn.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object DisplayUtils {
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view has to be attached for the keyboard to hide.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyBoard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** dp to pixels on this screen, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
