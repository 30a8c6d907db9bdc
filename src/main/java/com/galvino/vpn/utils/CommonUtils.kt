/*
 * A single check that callers can run before updating an activity's views.
 */
package com.galvino.vpn.utils

import android.app.Activity

object CommonUtils {
    /** Whether the activity is finishing or gone, so its views must not be touched. */
    @JvmStatic
    fun isActivityFinished(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}
