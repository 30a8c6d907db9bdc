/*
 * Sends each message to logcat at debug level, tagged with the caller's module name.
 */
package app.core

import android.util.Log
import app.belnovia.AppMetaData

/** The app's debug log. */
class Logger {
    var appMetaData: AppMetaData? = null

    fun log(module: String, message: String) {
        Log.d(module, message)
    }
}
