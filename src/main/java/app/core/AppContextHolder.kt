/*
 * A process-wide singleton. appContext must be set before requireContext, bindService or
 * appPackage run, or the lateinit read throws UninitializedPropertyAccessException. bindService
 * and the ServiceConnection work together to keep service current: the binding flag stops a second
 * bind, onServiceConnected wraps the binder, and a disconnect or a dead binding clears service and
 * lets the next bindService try again.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import app.settings.V2raySettings
import bridge.RealTestBinder
import com.galvino.core.bridge.IRealTest
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass

/**
 * What every process of the app shares: its context, the labels and activity the VPN
 * notification uses, and the connection to the test service.
 */
object AppContextHolder {
    lateinit var appContext: Context
    var mainActivityClass: KClass<*>? = null
    var primaryLabel: String = ""
    var secondaryLabel: String = ""
    var packageName: String? = null

    /** The VPN settings, shared by the app and the VPN service's process. */
    val settings: Lazy<V2raySettings> = lazy { V2raySettings() }

    /** The test service once bound; null until then and after it goes away. */
    @Volatile
    var service: IRealTest? = null

    private val binding = AtomicBoolean(false)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = binder?.let { RealTestBinder.asInterface(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
            binding.set(false)
        }

        override fun onBindingDied(name: ComponentName?) {
            // Handled as a disconnect, which resets the binding flag so a later bindService can
            // bind afresh.
            onServiceDisconnected(name)
        }
    }

    fun requireContext(): Context = appContext

    fun logError(message: String) {
        Log.e("AppContextHolder", message)
    }

    /** The package the app's own broadcasts are limited to. */
    fun appPackage(): String = packageName ?: appContext.packageName

    /** Binds the test service once; a call while bound or binding does nothing. */
    fun bindService() {
        // compareAndSet lets only one caller claim the bind, even when threads race.
        if (!binding.compareAndSet(false, true)) return
        val context = requireContext()
        val intent = Intent().setClassName(context.packageName, "com.galvino.core.v2ray.service.V2RayTestService")
        // bindService returns false when the service can't be found or bound; the flag is released
        // in that case so a later call can retry.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) binding.set(false)
    }
}
