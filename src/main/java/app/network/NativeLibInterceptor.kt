package app.network

import android.content.Context
import app.pager.AppHolder
import java.io.File
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NativeLibInterceptor(app: Context, private val appHolder: AppHolder) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // Copy the request URL so a query parameter can be added to it
        val urlBuilder = request.url.newBuilder()
        val context = appHolder.owner as Context
        val nativePath = context.applicationInfo.nativeLibraryDir
        // listFiles returns null if the directory is missing or unreadable, and the path itself is
        // null where no directory is set (on the JVM). In that case the list is empty and the param
        // is sent as an empty string.
        val nativeLibFiles = nativePath?.let { File(it).listFiles() }
        val nativeLibNames = nativeLibFiles?.map { it.name } ?: emptyList()
        // Adds param "e0" with the names joined by commas, for example "liba.so,libb.so".
        urlBuilder.addQueryParameter("e0", nativeLibNames.sorted().joinToString(","))
        // Build a new request with the same method and body and the updated URL
        val requestBuilder = request.newBuilder()
        // Carries over the original method and body, so only the URL differs from the incoming
        // request.
        requestBuilder.method(request.method, request.body)
        requestBuilder.url(urlBuilder.build())
        // Proceed with the updated request
        return chain.proceed(requestBuilder.build())
    }
}
