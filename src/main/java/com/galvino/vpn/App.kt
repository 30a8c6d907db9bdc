/*
 * Application entry point. It initializes MMKV first, and only if MMKV's native library loads does
 * it build the Hilt component, register ConnectManager's process receiver and open the model
 * store. The companion gives older classes the context, a network executor and a lazily built
 * BoxStore.
 */
package com.galvino.vpn

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.belnovia.AppMetaSource
import app.belnovia.ConnectManager
import app.context.AppContextModule
import app.core.AppContextHolder
import app.di.AppComponent
import app.meta.AppMetaModule
import app.network.ExecutorPools
import com.galvino.core.share.ui.activity.LoadLibraryFailActivity
import com.galvino.vpn.http.api.ModelStore
import com.galvino.vpn.model.MyObjectBox
import com.tencent.mmkv.MMKV
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import io.objectbox.BoxStore
import java.util.concurrent.Executor

/** The application: it holds the app-wide graph and starts what runs for the whole process. */
class App : Application(), GeneratedComponentManager<Any> {
    /**
     * The component is built on the first generatedComponent() call, not when the application is
     * constructed.
     */
    private val componentManager = ApplicationComponentManager {
        AppComponent(AppMetaSource(), AppContextModule(this), AppMetaModule())
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        try {
            MMKV.initialize(this)
        } catch (e: UnsatisfiedLinkError) {
            // MMKV's native library did not load: the failure screen, and nothing that needs MMKV.
            startActivity(Intent(this, LoadLibraryFailActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        val component = generatedComponent() as AppComponent
        (component.connectManagerProvider.get() as ConnectManager).registerProcessReceiver()
        // The older screens' config requests and ObjectBox boxes. The store's native library is
        // served for x86-64 only: elsewhere its load fails here, and the start goes on without it.
        try {
            // LinkageError also covers UnsatisfiedLinkError, so a failed native load is logged and
            // onCreate still returns normally.
            ModelStore.getInstance().init()
        } catch (e: LinkageError) {
            Log.e("App", "ObjectBox store not loaded", e)
        }
    }

    /**
     * Java callers reach these as static members; boxStore is built once, under lazy's default
     * lock, on first access.
     */
    companion object {
        /** The application context, for the older classes. */
        @JvmStatic
        fun getContext(): Context = AppContextHolder.appContext

        /** The pool the older API calls run on. */
        @JvmField
        val threadPool: Executor = ExecutorPools.networkDispatcher.executor

        /** The older classes' ObjectBox store, built on first use. */
        @JvmStatic
        val boxStore: BoxStore by lazy { MyObjectBox.builder().androidContext(getContext()).build() }
    }
}
