/*
 * Serves delay tests over Binder. A caller in the same process gets this object, while a remote
 * caller gets a Proxy whose transactions onTransact decodes and answers. Both ends share the
 * transaction codes and DESCRIPTOR. The reply is read in the order it is written: the no-exception
 * header, a presence flag, then the TimestampedData.
 */
package bridge

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.core.AppContextHolder
import app.core.TimestampedData
import com.galvino.core.bridge.IRealTest
import libv2ray.Libv2ray

/**
 * The test service's side of [IRealTest]: measures a server config's real delay through the core,
 * and the running tunnel's. Code 0 is success; 1 is a failed measure, 2 a core that isn't running.
 */
class RealTestBinder : Binder(), IRealTest {
    override fun asBinder(): IBinder = this

    override fun measureDelay(json: String): TimestampedData? = measure {
        Libv2ray.measureOutboundDelay(json, AppContextHolder.settings.value.prefDelayTestUrl)
    }

    override fun testResult(): TimestampedData? {
        val point = V2RayServiceManager.v2rayPoint
        // Checked first, so a stopped core gives code 2 without any measuring.
        if (!point.isRunning) return TimestampedData(2, message = "core is not running")
        return measure { point.measureDelay(AppContextHolder.settings.value.prefDelayTestUrl) }
    }

    /**
     * A negative delay gives code 1 with a fixed message, and an exception gives code 1 with its
     * message, which may be null. Anything else gives code 0 with the delay, so 120 gives
     * TimestampedData(0, 120).
     */
    private fun measure(block: () -> Long): TimestampedData = try {
        val delay = block()
        if (delay >= 0) TimestampedData(0, delay) else TimestampedData(1, message = "delay test failed")
    } catch (e: Exception) {
        TimestampedData(1, message = e.message)
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val result = when (code) {
            TRANSACTION_MEASURE_DELAY -> {
                // Throws SecurityException when the caller's interface token is not DESCRIPTOR.
                data.enforceInterface(IRealTest.DESCRIPTOR)
                measureDelay(data.readString() ?: "")
            }
            TRANSACTION_TEST_RESULT -> {
                data.enforceInterface(IRealTest.DESCRIPTOR)
                testResult()
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        reply?.writeNoException()
        reply?.writeInt(if (result != null) 1 else 0)
        // Without a reply parcel the result is dropped, and the call still counts as handled.
        result?.writeToParcel(reply ?: return true, 0)
        return true
    }

    /** The client side, for a service in another process. */
    private class Proxy(private val remote: IBinder) : IRealTest {
        override fun asBinder(): IBinder = remote

        override fun measureDelay(json: String): TimestampedData? = call(TRANSACTION_MEASURE_DELAY) { it.writeString(json) }

        override fun testResult(): TimestampedData? = call(TRANSACTION_TEST_RESULT) {}

        private fun call(code: Int, write: (Parcel) -> Unit): TimestampedData? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(IRealTest.DESCRIPTOR)
                write(data)
                remote.transact(code, data, reply, 0)
                // Rethrows any exception the service wrote, before the flag and the data are read.
                reply.readException()
                return if (reply.readInt() != 0) TimestampedData.createFromParcel(reply) else null
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }

    companion object {
        private const val TRANSACTION_MEASURE_DELAY = IBinder.FIRST_CALL_TRANSACTION
        private const val TRANSACTION_TEST_RESULT = IBinder.FIRST_CALL_TRANSACTION + 1

        /**
         * In the same process queryLocalInterface returns this binder, so calls skip parcels;
         * otherwise a Proxy marshals them.
         */
        fun asInterface(binder: IBinder): IRealTest =
            binder.queryLocalInterface(IRealTest.DESCRIPTOR) as? IRealTest ?: Proxy(binder)
    }
}
