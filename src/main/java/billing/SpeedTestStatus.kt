/*
 * Holds one server's mutable TCP test result, updated in place by running tests.
 */
package billing

import com.galvino.core.share.data.extensions.TcpTestStatus

data class SpeedTestStatus(
    var tcpTestStatus: TcpTestStatus
)
