/*
 * Binder contract for delay tests, implemented by RealTestBinder.
 */
package com.galvino.core.bridge

import android.os.IInterface
import android.os.RemoteException
import app.core.TimestampedData

/** The test service's interface: real delay of a server config, and of the running tunnel. */
interface IRealTest : IInterface {
    @Throws(RemoteException::class)
    fun measureDelay(json: String): TimestampedData?

    @Throws(RemoteException::class)
    fun testResult(): TimestampedData?

    companion object {
        // Written by the client and checked by the service on each call, so both sides must use
        // the same string.
        const val DESCRIPTOR = "com.galvino.core.bridge.IRealTest"
    }
}
