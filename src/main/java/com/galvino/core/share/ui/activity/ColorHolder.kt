/*
 * Each BarColor sets one system bar. setColor resolves the resource through getColor, which throws
 * for an unknown id, then writes the window's status or navigation colour.
 */
package com.galvino.core.share.ui.activity

import android.app.Activity

/** The system bar colours of an activity's window, set from colour resource ids. */
class ColorHolder(activity: Activity) {
    val statusBar = BarColor(activity, true)
    val navigationBar = BarColor(activity, false)

    class BarColor(private val activity: Activity, private val status: Boolean) {
        fun setColor(colorRes: Int) {
            val color = activity.getColor(colorRes)
            if (status) activity.window.statusBarColor = color else activity.window.navigationBarColor = color
        }
    }
}

/**
 * Builds a new holder on each call.
 */
fun Activity.colorHolder() = ColorHolder(this)
