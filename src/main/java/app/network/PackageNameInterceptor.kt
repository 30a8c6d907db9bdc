/*
 * OkHttp interceptor that appends this app's package name as the zzx query parameter to every
 * outgoing request URL, keeping the method and body.
 */
package app.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class PackageNameInterceptor(private val app: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // An existing zzx parameter is kept; the new one is appended after it.
        val url = original.url.newBuilder()
            .addQueryParameter("zzx", app.packageName)
        val request = original.newBuilder()
            .method(original.method, original.body)
            .url(url.build())
            .build()

        return chain.proceed(request)
    }
}
