/*
 * Formats ISO-8601 billing periods as plural-resource text, one piece for each year, month, week
 * or day part.
 */
package com.galvino.core.share.data.dto.local

import android.content.Context
import com.galvino.vpn.R

/**
 * matchEntire must fit the whole text. "P1Y2M" fills groups 1 and 2, while "PT1H" fails and is
 * returned unchanged.
 */
private val periodPattern = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?")

/** An ISO-8601 billing period such as "P1M" or "P1Y" as text ("1 month"); an unknown form is shown as it is. */
fun periodToDurationString(period: String, context: Context): String {
    val match = periodPattern.matchEntire(period) ?: return period
    val plurals = intArrayOf(R.plurals.period_years, R.plurals.period_months, R.plurals.period_weeks, R.plurals.period_days)
    // An absent group, or a number beyond Int range, gives no part; otherwise the count both picks
    // the plural form and fills it in.
    val parts = (0 until 4).mapNotNull { i ->
        match.groupValues[i + 1].toIntOrNull()?.let { context.resources.getQuantityString(plurals[i], it, it) }
    }
    return if (parts.isEmpty()) period else parts.joinToString(" ")
}

/** The free-trial line for an ISO-8601 trial period, e.g. "P3D" gives "3 days free trial". */
fun periodToFreeTrailString(period: String?, context: Context): String =
    context.getString(R.string.period_free_trial, periodToDurationString(period ?: "", context))
