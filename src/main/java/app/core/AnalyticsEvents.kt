package app.core

import app.network.AnalyticsReporter

/** Logs an event with no params of its own. */
fun AnalyticsReporter.logEvent(event: String) = AnalyticsReporter.logEvent(this, event)
