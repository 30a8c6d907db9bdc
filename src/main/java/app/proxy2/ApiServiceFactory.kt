package app.proxy2

import C6.Q_2
import D6.a_2
import app.belnovia.AppMetaData
import j6.D_2
import j6.E_2
import j6.q_2
import app.network.NativeLibInterceptor
import app.network.PackageNameInterceptor
import app.network.SignatureInterceptor
import app.network.VersionInterceptor
import x6.b_2

object ApiServiceFactory {

    fun createApiService(
        commonInterceptor: CommonHeaderInterceptor,
        appMetaData: AppMetaData,
        zzxInterceptor: PackageNameInterceptor,
        aInterceptor: VersionInterceptor,
        zInterceptor: SignatureInterceptor,
        eInterceptor: NativeLibInterceptor,
        apiBaseUrl: String = B6.a_2.a(-768199373165L, B6.a_2.a),
        proxy: q_2? = null,
    ): ProxyApiService {
        // Interceptors run in the order added, so the logging interceptor sees the common query
        // parameters but not the headers the later interceptors add.
        val loggingInterceptor = b_2()

        val client = E_2(D_2().apply {
            a(commonInterceptor)
            a(loggingInterceptor)
            a(zzxInterceptor)
            a(aInterceptor)
            a(zInterceptor)
            a(eInterceptor)
            // The system proxy settings are consulted for every connection through the adapter.
            c(ProxySelectorAdapter(0))
            if (proxy != null) {
                // A different resolver invalidates the cached routes
                if (proxy != l) {
                    // Clearing A only when the resolver changes keeps cached routes that are still
                    // valid when the same resolver is passed again.
                    A = null
                }
                l = proxy
            }
        })

        val retrofit = Q_2().apply {
            c(apiBaseUrl)
            // The service shares the client built above, so every call goes through its
            // interceptors and resolver.
            c = client

            (e as ArrayList<Any?>).add(a_2.c())
        }.g()

        return retrofit.k(ProxyApiService::class.java)
    }
}
