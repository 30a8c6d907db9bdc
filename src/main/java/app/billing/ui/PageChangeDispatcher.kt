/*
 * Pager page-change callback whose kind decides what target is and how events are handled. Kind 0
 * casts target to the main activity and checks the bottom-navigation item at the selected
 * position. Kind 1 treats target as the back-press callback imported as NavigationController and
 * disables it. Kind 2, the no-argument default, fans events out to a list of callbacks. Events
 * that a kind has no branch for are ignored.
 */
package app.billing.ui

import androidx.viewpager2.widget.ViewPager2
import androidx.activity.OnBackPressedCallback as NavigationController
import com.galvino.vpn.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.ConcurrentModificationException

// kind 2 forwards every event to the callbacks held in target
class PageChangeDispatcher(private val target: Any, private val kind: Int) : ViewPager2.OnPageChangeCallback() {
    /**
     * The list starts empty with capacity 3, so dispatch does nothing until callbacks are put into
     * it.
     */
    constructor() : this(ArrayList<ViewPager2.OnPageChangeCallback>(3), 2)

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
        when (kind) {
            2 -> {
                try {
                    (target as MutableList<ViewPager2.OnPageChangeCallback>).forEach {
                        it.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            // getItem indexes the menu by page position, so page order must match menu item order.
            // A position past the last item throws.
            0 -> ((target as MainActivity).binding.bottomNavigation as BottomNavigationView).menu.getItem(position).isChecked =
                true
            // Selecting any page turns this back-press callback off, and no branch here turns it
            // back on.
            1 -> (target as NavigationController).setEnabled(false)
            else -> {
                try {
                    (target as MutableList<ViewPager2.OnPageChangeCallback>).forEach {
                        it.onPageSelected(position)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e,
                    )
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            // Any scroll-state change, including the start of a drag, also disables the callback.
            1 -> (target as NavigationController).setEnabled(false)
            2 -> {
                try {
                    (target as MutableList<ViewPager2.OnPageChangeCallback>).forEach {
                        it.onPageScrollStateChanged(state)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e,
                    )
                }
            }
        }
    }
}
