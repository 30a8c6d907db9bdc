/*
 * Appends a fixed set of app and device query parameters to every outgoing request URL, then
 * passes the rewritten request down the OkHttp chain. Values are read from AppMetaData and
 * DeviceHelper on each call, so a change shows up on the next request.
 */
package app.proxy2

import app.belnovia.AppMetaData
import device.DeviceHelper
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

class CommonHeaderInterceptor(
  private val deviceHelper: DeviceHelper,
  private val appMetaData: AppMetaData
) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val apkMode = appMetaData.apkMode.toString()
    val versionCode = appMetaData.versionCode.toString()
    val original = chain.request()

    // Common parameters are sent as query parameters
    val urlBuilder = original.url.newBuilder()
    // addQueryParameter appends rather than replaces, so a URL that already carries one of these
    // names ends up with both values.
    urlBuilder.addQueryParameter("apk_mode", apkMode)
    urlBuilder.addQueryParameter("cuid", deviceHelper.getCuid())
    urlBuilder.addQueryParameter("version_code", versionCode)
    urlBuilder.addQueryParameter("version_name", appMetaData.versionName)
    urlBuilder.addQueryParameter("app", appMetaData.appName)
    urlBuilder.addQueryParameter("net_mmc", deviceHelper.getNetMmc())
    urlBuilder.addQueryParameter("sim_mmc", deviceHelper.getSimMmc())
    urlBuilder.addQueryParameter("country_code", deviceHelper.getCountryCode())
    urlBuilder.addQueryParameter("time_zone", TimeZone.getDefault().id)

    // Only the URL is swapped: headers, method and body are carried over from the original
    // request.
    val requestWithUserAgent = original.newBuilder()
    requestWithUserAgent.method(original.method, original.body)
    requestWithUserAgent.url(urlBuilder.build())

    return chain.proceed(requestWithUserAgent.build())
  }
}
