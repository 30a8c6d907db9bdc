/*
 * Receives Firebase Cloud Messaging callbacks and saves each new non-empty registration token to
 * ConfigStore. It wires up its Hilt component by hand: onCreate fetches the component once, casts
 * it to ReceiverComponent and takes ConfigStore from the singleton component before super.onCreate
 * runs, so the lateinit field is set before onNewToken uses it.
 */
package com.galvino.core.share.helper

import android.text.TextUtils
import app.di.ReceiverComponent
import com.galvino.core.share.data.store.ConfigStore
import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.android.internal.managers.ServiceComponentManager as ServiceComponentHolder
import dagger.hilt.internal.GeneratedComponentManager

class FirebaseMessageService : FirebaseMessagingService(), GeneratedComponentManager<Any> {
    @Volatile
    private var componentManager: ServiceComponentHolder? = null
    private val componentLock: Any = Any()
    private var injected = false

    override fun generatedComponent(): Any {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each building one.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ServiceComponentHolder(this /* context */)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    lateinit var configStore: ConfigStore

    override fun onNewToken(token: String) {

        // Empty tokens are ignored; otherwise the new token is saved to configStore
        if (TextUtils.isEmpty(token)) {
            return
        }

        configStore.fcsToken = token
    }

    override fun onCreate() {
        if (!injected) {
            injected = true
            val componentEntryPoint = generatedComponent() as ReceiverComponent

            configStore = componentEntryPoint.singletonComponent.configStoreProvider.get() as ConfigStore
        }
        super.onCreate()
    }
}
