package app.proxy2

import app.belnovia.AppMetaData
import app.network.NativeLibInterceptor
import app.network.PackageNameInterceptor
import app.network.SignatureInterceptor
import app.network.VersionInterceptor
import com.google.firebase.storage.FirebaseStorage
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's base URL: the Java system property `backend.url`, the same setting the Firebase
 * Storage stand-in reads, by default [FirebaseStorage.DEFAULT_BACKEND_URL]. The one place the app
 * side reads it.
 */
fun backendUrl(): String = System.getProperty("backend.url", FirebaseStorage.DEFAULT_BACKEND_URL)

/**
 * A fixed outside address the code names (a host, or a URL), or, with the setting `fixed.address`
 * (a Java system property naming a host on this machine), that host in its place.
 */
fun fixedAddress(address: String): String {
    val local = System.getProperty("fixed.address") ?: return address
    return address.toHttpUrlOrNull()?.newBuilder()?.host(local)?.build()?.toString() ?: local
}

object ApiServiceFactory {

    fun createApiService(
        commonInterceptor: CommonHeaderInterceptor,
        appMetaData: AppMetaData,
        zzxInterceptor: PackageNameInterceptor,
        aInterceptor: VersionInterceptor,
        zInterceptor: SignatureInterceptor,
        eInterceptor: NativeLibInterceptor,
        apiBaseUrl: String = backendUrl(),
        proxy: Dns? = null,
    ): ProxyApiService {
        // Interceptors run in the order added, so the logging interceptor sees the common query
        // parameters but not the headers the later interceptors add.
        val loggingInterceptor = HttpLoggingInterceptor()

        val client = OkHttpClient.Builder().apply {
            addInterceptor(commonInterceptor)
            addInterceptor(loggingInterceptor)
            addInterceptor(zzxInterceptor)
            addInterceptor(aInterceptor)
            addInterceptor(zInterceptor)
            addInterceptor(eInterceptor)
            // The system proxy settings are consulted for every connection through the adapter.
            proxySelector(ProxySelectorAdapter(0))
            if (proxy != null) {
                // A different resolver invalidates the cached routes: Builder.dns clears the route
                // database only when the resolver changes, which keeps cached routes that are still
                // valid when the same resolver is passed again.
                dns(proxy)
            }
        }.build()

        val retrofit = Retrofit.Builder().apply {
            baseUrl(apiBaseUrl)
            // The service shares the client built above, so every call goes through its
            // interceptors and resolver.
            client(client)

            addConverterFactory(GsonConverterFactory.create())
        }.build()

        return retrofit.create(ProxyApiService::class.java)
    }
}
