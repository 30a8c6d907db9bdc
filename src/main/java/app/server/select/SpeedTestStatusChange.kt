package app.server.select

import billing.SpeedTestStatus
import payload.ItemPayload

/**
 * Carries a new speed test result for a partial row update.
 */
data class SpeedTestStatusChange(
    val speedTestStatus: SpeedTestStatus
) : ItemPayload()
