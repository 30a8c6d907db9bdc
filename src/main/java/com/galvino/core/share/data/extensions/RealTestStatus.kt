/*
 * Real test states; Success keeps the delay as a Long, and Fail keeps the thrown error.
 */
package com.galvino.core.share.data.extensions

sealed class RealTestStatus {
    object NotTested : RealTestStatus()
    data class Success(val delay: Long) : RealTestStatus()
    data class Fail(val exception: Throwable) : RealTestStatus()
    object Testing : RealTestStatus()
}
