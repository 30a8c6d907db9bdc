/*
 * Reacts to global layout passes for one of five owners chosen by mode: VerifyPromoFragment (0),
 * CascadingMenuPopup (1), StandardMenuPopup (2), AppCompatSpinner (3) or
 * AppCompatSpinner.DropdownPopup (any other). The owner is cast according to mode, so a mismatched
 * pair throws ClassCastException on the first layout. Mode 0 scrolls the promo form so
 * verifyButton stays inside the visible frame. Modes 1, 2 and the default re-show or dismiss a
 * popup, and mode 3 runs once and then unregisters itself.
 */
package app.main

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.appcompat.view.menu.CascadingMenuPopup
import androidx.appcompat.view.menu.StandardMenuPopup
import androidx.appcompat.widget.AppCompatSpinner
import java.util.ArrayList

class PopupLayoutListener(val owner: Any, val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
                val fragment = owner as VerifyPromoFragment
                // The whole pass is skipped while binding is null, because every step below
                // force-unwraps it.
                if (fragment.binding != null) {
                    val rect = android.graphics.Rect()
                    // getWindowVisibleDisplayFrame fills rect with the part of the window not
                    // covered by system windows, so rect.bottom is the lowest visible pixel.
                    fragment.binding!!.rootLayout.getWindowVisibleDisplayFrame(rect)
                    val height = fragment.binding!!.rootLayout.getRootView().height
                    val rootHeight = height
                    // The keyboard is considered open when it hides more than 15% of the root view
                    if (rootHeight - rect.bottom > rootHeight * 0.15) {
                        val location = IntArray(2)
                        fragment.binding!!.verifyButton.getLocationOnScreen(location)
                        val buttonTop = location[1]
                        val buttonBottom = fragment.binding!!.verifyButton.height + buttonTop
                        // The scroll happens only when the button's bottom falls below the visible
                        // frame. ScrollRunnable then scrolls by buttonBottom minus rect.bottom,
                        // for example 1250 - 1100 = 150 px.
                        if (buttonBottom > rect.bottom) {
                            val binding = fragment.binding!!
                            val scrollRunnable = ScrollRunnable(fragment, buttonBottom, rect, 0)
                            // Posting runs the scroll after the current layout callback returns
                            // instead of scrolling during the layout pass.
                            binding.scrollView.post(scrollRunnable)
                        }
                    }
                }
            }

            1 -> {
                val menuPopup = owner as CascadingMenuPopup
                if (menuPopup.isShowing()) {
                    val showingMenus = menuPopup.p as java.util.ArrayList<CascadingMenuPopup.CascadingMenuInfo>
                    // With an empty list the popup is left alone. Otherwise the a of every listed
                    // entry is shown again, or the whole popup is dismissed when w is null or not
                    // shown.
                    if (showingMenus.size > 0 && !showingMenus[0].a.G) {
                        if (menuPopup.w != null && menuPopup.w!!.isShown()) {
                            val iterator = showingMenus.iterator()
                            while (iterator.hasNext()) {
                                iterator.next().a.show()
                            }
                        } else {
                            menuPopup.dismiss()
                        }
                    }
                }
            }

            2 -> {
                val menuPopup = owner as StandardMenuPopup
                if (menuPopup.isShowing()) {
                    if (!menuPopup.p.G) {
                        // The popup is dismissed when u is null or not shown; otherwise p is shown
                        // again. Nothing happens while p.G is true.
                        if (menuPopup.u == null || !menuPopup.u!!.isShown()) {
                            menuPopup.dismiss()
                        } else {
                            menuPopup.p.show()
                        }
                    }
                }
            }

            3 -> {
                val spinner = owner as AppCompatSpinner
                // The text direction and alignment are passed to n.m only while internalPopup is
                // not showing.
                if (!spinner.internalPopup.isShowing()) {
                    val textDirection = spinner.getTextDirection()
                    val textAlignment = spinner.getTextAlignment()
                    spinner.n.m(textDirection, textAlignment)
                }
                val viewTreeObserver = spinner.getViewTreeObserver()
                // The listener removes itself after its first pass, so one registration gives one
                // run of this branch.
                if (viewTreeObserver != null) viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            else -> {
                val dropdownPopup = owner as AppCompatSpinner.DropdownPopup
                val view = dropdownPopup.O
                // getGlobalVisibleRect writes into M. The popup is refreshed through s and shown
                // again only while O is attached and has a visible area; otherwise it is
                // dismissed.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(dropdownPopup.M)) {
                    dropdownPopup.s()
                    dropdownPopup.show()
                } else {
                    dropdownPopup.dismiss()
                }
            }
        }
    }
}
