package app.context

import android.content.Context

/** The application context the graph hands to what it builds. */
class AppContextModule(@JvmField val context: Context)
