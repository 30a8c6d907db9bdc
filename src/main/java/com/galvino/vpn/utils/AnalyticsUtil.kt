/*
 * Sends a named event, with an optional bundle of parameters, to Firebase Analytics using the app
 * context; logEventClick makes the same call under another name.
 */
package com.galvino.vpn.utils

import android.os.Bundle
import com.galvino.vpn.App
import com.google.firebase.analytics.FirebaseAnalytics

/** Firebase Analytics events of the older screens. */
object AnalyticsUtil {
    const val FB_FEEDBACK_SEND = "feedback_send"

    @JvmStatic
    fun logEvent(name: String, bundle: Bundle?) {
        FirebaseAnalytics.getInstance(App.getContext()).logEvent(name, bundle)
    }

    @JvmStatic
    fun logEventClick(name: String, bundle: Bundle?) {
        logEvent(name, bundle)
    }
}
