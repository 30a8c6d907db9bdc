package app.vpn.util

import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import androidx.datastore.core.CorruptionException
import app.ads.AdTaskRunner
import app.core.AppContextHolder
import app.core.CoreHolder
import app.settings.server.AutoDismissDialogFragment
import libv2ray.V2RayVPNServiceSupportsSet

/**
 * Implements callback contracts for several unrelated interfaces; most overrides below are fixed
 * no-op answers, and the VPN core callbacks forward to the instance in CoreHolder.
 */
class ServiceUtils : A3.b_2, V2RayVPNServiceSupportsSet, V.a_2, i1.e_2, j.v_2, p2.a_2 {

    companion object {
        @JvmField
        var instance: ServiceUtils? = null

        @JvmField
        var secondaryInstance: ServiceUtils? = null

        @JvmStatic
        fun createCalendarItemStyle(styleResId: Int, ctx: android.content.Context): ServiceUtils {
            // A style resource id of 0 fails this check before any attributes are read.
            a.a_2.f("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)

            val obtainStyledAttributes = ctx.obtainStyledAttributes(styleResId, s2.a_2.p)

            // Attribute indexes 0..3 are read in the order Rect takes them, so left, top, right,
            // bottom come from indexes 0, 2, 1, 3.
            val rect = Rect(
                obtainStyledAttributes.getDimensionPixelOffset(0, 0),
                obtainStyledAttributes.getDimensionPixelOffset(2, 0),
                obtainStyledAttributes.getDimensionPixelOffset(1, 0),
                obtainStyledAttributes.getDimensionPixelOffset(3, 0)
            )

            b3.b_2.v(ctx,
                obtainStyledAttributes, 4)

            b3.b_2.v(ctx,
                obtainStyledAttributes, 9)

            b3.b_2.v(ctx,
                obtainStyledAttributes, 7)

            obtainStyledAttributes.getDimensionPixelSize(8, 0)

            P2.k_2.a(ctx,
                obtainStyledAttributes.getResourceId(5, 0),
                obtainStyledAttributes.getResourceId(6, 0),
                P2.a_2(0)).a()

            // Recycled only after every attribute read above, since reads after recycle are not
            // allowed.
            obtainStyledAttributes.recycle()

            val instance = ServiceUtils()

            // Each inset must be non-negative
            a.a_2.g(rect.left)
            a.a_2.g(rect.top)
            a.a_2.g(rect.right)
            a.a_2.g(rect.bottom)

            return instance
        }

        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)

            return path
        }

        @JvmStatic
        fun toLibraryFileName(input: String): String {
            // A name already in "lib<name>.so" form is kept as is, so mapLibraryName does not wrap
            // it a second time.
            if (input.startsWith("lib") && input.endsWith(".so")) {
                return input
            }

            return System.mapLibraryName(input)
        }

        @JvmStatic
        fun showAutoDismissTip(fm: androidx.fragment.app.j0_2, message: String) {
            // Showing a dialog after the fragment manager has saved its state would throw, so the
            // tip is skipped then.
            if (fm.N()) return

            val fragment = AutoDismissDialogFragment()
            val args = Bundle().apply {
                this.putString("com.galvino.coreKEY_MESSAGE", message)
                // The dialog closes itself after 2000 milliseconds.
                this.putLong("com.galvino.coreKEY_AUTO_DISMISS_DELAY", 2000L)
            }

            fragment.arguments = args
            fragment.show(fm, "TipAutoDismissDialogFragment")
        }
    }

    @Throws(android.content.pm.PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(
        packageManager: android.content.pm.PackageManager,
        packageName: String,
    ): Array<android.content.pm.Signature>? {
        // Throws NameNotFoundException when the package is not installed.
        return packageManager.getPackageInfo(
            packageName, android.content.pm.PackageManager.GET_SIGNATURES
        ).signatures
    }

    fun rebuildComponents(
        registrar: com.google.firebase.components.ComponentRegistrar,
    ): MutableList<l3.b_2> {
        val componentsList = ArrayList<l3.b_2>()

        // Named components get a wrapping factory; the others are passed through
        for (component in registrar.components as List<l3.b_2>) {
            // The wrapping factory receives the component's name and the original component; all
            // other fields are copied unchanged.
            val updatedComponent = if (component.a != null) {
                l3.b_2(
                    component.a,
                    component.b,
                    component.c,
                    component.d,
                    component.e,
                    AdTaskRunner(5, component.a, component),
                    component.g
                )
            } else {
                component
            }
            componentsList.add(updatedComponent)
        }

        return componentsList
    }

    override fun a(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Corruption is not recovered from; the exception is rethrown to the caller.
     */
    override fun d(exception: CorruptionException): Any {
        throw exception
    }

    override fun e(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        val maxLength = 1024
        // Traces of 1024 frames or fewer are returned as the same array, untrimmed.
        return if (stackTrace.size <= maxLength) {
            stackTrace
        } else {
            // Keep the first and the last half of the allowed frames
            val trimmedStackTrace = arrayOfNulls<StackTraceElement>(maxLength)

            System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, maxLength / 2)

            // Copies the last 512 frames into slots 512..1023; for a 3000-frame trace that starts
            // at source index 2488, so frames 512..2487 are dropped.
            System.arraycopy(
                stackTrace,
                stackTrace.size - (maxLength / 2),
                trimmedStackTrace,
                maxLength / 2,
                maxLength / 2
            )
            trimmedStackTrace
        }
    }

    override fun o(menu: j.k_2?): Boolean {
        return false
    }

    override fun onEmitStatus(status: Long, message: String?): Long {
        return 0
    }

    override fun b(menu: j.k_2?, closing: Boolean) {}

    override fun c(): Boolean {
        return true
    }

    override fun prepare(): Long {
        return 0
    }

    override fun protect(fd: Long): Boolean {
        // With no live core there is nothing to protect the socket through, so the descriptor is
        // reported as protected.
        val instance = CoreHolder.instanceRef?.get() ?: return true

        return instance.protectSocket(fd.toInt())
    }

    /**
     * Returns 0 on success and -1 when no core is held or starting it throws; the argument is not
     * read.
     */
    override fun setup(s: String): Long {
        val core = CoreHolder.instanceRef?.get() ?: return -1

        return try {
            core.startCore()

            // The start time and started flag are set only after startCore returns without
            // throwing.
            CoreHolder.lastStartTime = System.currentTimeMillis()
            CoreHolder.markStarted()

            0L
        } catch (exception: Exception) {
            AppContextHolder.logError(exception.toString())

            -1
        }
    }

    override fun shutdown_2(): Long {
        // Returns -1 when no core is held or stopping throws, 0 otherwise.
        val core = CoreHolder.instanceRef?.get() ?: return -1

        return try {
            core.stopCore()
            0
        } catch (exception: Exception) {
            AppContextHolder.logError(exception.toString())
            -1
        }
    }

    override fun shutdown() {}
}
