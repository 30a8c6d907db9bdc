package com.galvino.vpn.http

import app.proxy2.backendUrl
import com.galvino.vpn.http.api.Controller
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the older API's Retrofit service on the app's backend, once, when first asked for. */
object ApiFactory {
    private val controller: Controller by lazy {
        Retrofit.Builder()
            .baseUrl(backendUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Controller::class.java)
    }

    @JvmStatic
    fun getSSController(): Controller = controller
}
