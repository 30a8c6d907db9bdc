package app.network

import android.content.Context
import appcontext.AppHolder
import j6.Interceptor
import j6.Request
import j6.Response
import j6.y_2
import o6.RealInterceptorChain
import u5.g_2
import java.io.File

class NativeLibInterceptor(app: Context, private val appHolder: AppHolder) : Interceptor {
    override fun intercept(chain: y_2): Response {
        chain as RealInterceptorChain
        val request: Request = chain.e
        // Copy the request URL so a query parameter can be added to it
        val urlBuilder = request.a.f()
        val context = appHolder.context as Context
        val nativePath = context.applicationInfo.nativeLibraryDir
        // listFiles returns null if the directory is missing or unreadable. In that case the list
        // is empty and the param is sent as an empty string.
        val nativeLibFiles = File(nativePath).listFiles()
        val nativeLibNames = nativeLibFiles?.map { it.name } ?: emptyList()
        // Adds param "e0" with the names joined by commas, for example "liba.so,libb.so".
        urlBuilder.a("e0", g_2.u0(nativeLibNames).joinToString(","))
        // Build a new request with the same method and body and the updated URL
        val requestBuilder = request.b()
        // Carries over the original method and body, so only the URL differs from the incoming
        // request.
        requestBuilder.f(request.b, request.d)
        requestBuilder.a = urlBuilder.b()
        // Proceed with the updated request
        return chain.b(requestBuilder.b())
    }
}
