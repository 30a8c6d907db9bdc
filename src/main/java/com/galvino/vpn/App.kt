package com.galvino.vpn

import android.app.Application
import app.belnovia.AppMetaSource
import app.belnovia.ConnectManager
import app.context.AppContextModule
import app.di.AppComponent
import app.meta.AppMetaModule
import com.tencent.mmkv.MMKV
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/** The application: it holds the app-wide graph and starts what runs for the whole process. */
class App : Application(), GeneratedComponentManager<Any> {
    private val componentManager = ApplicationComponentManager {
        AppComponent(AppMetaSource(), AppContextModule(this), AppMetaModule())
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        val component = generatedComponent() as AppComponent
        (component.connectManagerProvider.get() as ConnectManager).registerProcessReceiver()
    }
}
