/*
 * Answers the core's service callbacks by looking up the current instance in CoreHolder on each
 * call; setup and shutdown return 0 on success and -1 when no instance is held or the core throws.
 */
package app.vpn.util

import app.core.AppContextHolder
import app.core.CoreHolder
import libv2ray.V2RayVPNServiceSupportsSet

/**
 * The core's callbacks into the VPN service: they forward to the instance in CoreHolder.
 */
class ServiceUtils : V2RayVPNServiceSupportsSet {

    override fun onEmitStatus(status: Long, message: String?): Long {
        return 0
    }

    override fun prepare(): Long {
        return 0
    }

    override fun protect(fd: Long): Boolean {
        // With no instance to protect through, the socket is reported as protected anyway.
        val instance = CoreHolder.instanceRef?.get() ?: return true

        return instance.protectSocket(fd.toInt())
    }

    override fun setup(s: String): Long {
        val core = CoreHolder.instanceRef?.get() ?: return -1

        return try {
            core.startCore()

            // The start time and started flag are recorded only after startCore returns, so a
            // start that throws leaves them untouched.
            CoreHolder.lastStartTime = System.currentTimeMillis()
            CoreHolder.markStarted()

            0L
        } catch (exception: Exception) {
            AppContextHolder.logError(exception.toString())

            -1
        }
    }

    override fun shutdown(): Long {
        val core = CoreHolder.instanceRef?.get() ?: return -1

        return try {
            core.stopCore()
            0
        } catch (exception: Exception) {
            AppContextHolder.logError(exception.toString())
            -1
        }
    }
}
