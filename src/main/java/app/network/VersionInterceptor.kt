/*
 * OkHttp interceptor that appends the app's version code (a0) and version name (a1) to each
 * request URL.
 */
package app.network

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class VersionInterceptor(private val app: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val url = original.url.newBuilder()

        try {
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            // On Android P and later the full long version code is used; earlier versions widen
            // the int code.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }.toString()

            url.addQueryParameter("a0", versionCode)
            url.addQueryParameter("a1", info.versionName)
        } catch (e: RuntimeException) {
            url.addQueryParameter("a0", "SystemError")
            url.addQueryParameter("a1", "SystemError")
        }

        val request = original.newBuilder()
            .method(original.method, original.body)
            .url(url.build())
            .build()

        return chain.proceed(request)
    }
}
