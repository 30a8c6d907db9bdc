/*
 * Keeps one Retrofit Controller together with the backend URL it was built for, and builds a new
 * one only when backendUrl() returns something else. Synchronized, so two threads can't both find
 * the cache stale and build two services.
 */
package com.galvino.vpn.http

import app.proxy2.backendUrl
import com.galvino.vpn.http.api.Controller
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the older API's Retrofit service on the app's backend, again only when that setting changes. */
object ApiFactory {
    private var controller: Pair<String, Controller>? = null

    @JvmStatic
    @Synchronized
    fun getSSController(): Controller {
        val url = backendUrl()
        // Example: two calls with the same URL share one instance; after the backend setting
        // changes, the next call builds a new service and replaces the cached pair.
        controller?.let { if (it.first == url) return it.second }
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Controller::class.java)
            .also { controller = url to it }
    }
}
