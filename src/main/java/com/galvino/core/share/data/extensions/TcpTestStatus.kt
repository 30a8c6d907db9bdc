/*
 * States of a TCP test: not run, running, skipped, failed with its exception, or succeeded with a
 * time and delay.
 */
package com.galvino.core.share.data.extensions

sealed class TcpTestStatus {
    object NotTested : TcpTestStatus()
    object Testing : TcpTestStatus()
    data class Error(val exception: Throwable) : TcpTestStatus()
    data class Success(val testTime: Long, val delay: Int) : TcpTestStatus()
    object Skip: TcpTestStatus()
}
