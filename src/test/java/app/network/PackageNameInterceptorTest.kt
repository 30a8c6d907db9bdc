/*
 * Checks that PackageNameInterceptor adds the app's package as the zzx query parameter and keeps
 * the request's own parameters. A second interceptor after it records the request it receives and
 * answers 200 with an empty body itself, so no network is used.
 */
package app.network

import org.robolectric.RuntimeEnvironment
import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackageNameInterceptorTest {

    @Test
    fun everyRequestCarriesThePackageName() {
        val context = RuntimeEnvironment.getApplication() as Context
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(PackageNameInterceptor(context))
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                // The second interceptor returns a built Response instead of calling proceed,
                // which ends the chain here.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("".toResponseBody()).build()
            })
            .build()

        client.newCall(Request.Builder().url("http://localhost/config?a=1").build()).execute().close()

        assertEquals("com.galvino.vpn", sent!!.url.queryParameter("zzx"))
        assertEquals("1", sent!!.url.queryParameter("a"))
    }
}
