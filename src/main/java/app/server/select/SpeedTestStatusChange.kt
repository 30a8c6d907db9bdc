/*
 * Diff payload carrying a new speed-test status, compared by value.
 */
package app.server.select

import billing.SpeedTestStatus

data class SpeedTestStatusChange(
    val speedTestStatus: SpeedTestStatus
)
