package app.proxy2

import app.belnovia.AppMetaData
import device.DeviceHelper
import j6.M_2
import j6.y_2
import j6.z_2
import o6.f_2
import java.util.TimeZone

class CommonHeaderInterceptor(
  private val deviceHelper: DeviceHelper,
  private val appMetaData: AppMetaData
) : z_2 {
  /**
   * Adds the device and app fields to every request as query parameters, leaving the method and
   * body unchanged.
   */
  override fun intercept(chain: y_2): M_2 {
    val apkMode = appMetaData.apkMode.toString()
    val versionCode = appMetaData.versionCode.toString()
    // The cast assumes the chain is always an f_2; any other chain type throws ClassCastException.
    val realChain = chain as f_2
    val original = realChain.e

    // Common parameters are sent as query parameters
    val urlBuilder = original.a.f()
    urlBuilder.a("apk_mode", apkMode)
    urlBuilder.a("cuid", deviceHelper.getCuid())
    urlBuilder.a("version_code", versionCode)
    urlBuilder.a("version_name", appMetaData.versionName)
    urlBuilder.a("app", appMetaData.appName)
    urlBuilder.a("net_mmc", deviceHelper.getNetMmc())
    urlBuilder.a("sim_mmc", deviceHelper.getSimMmc())
    urlBuilder.a("country_code", deviceHelper.getCountryCode())
    // The time zone is read per request, so a change on the device shows up in the next call.
    urlBuilder.a("time_zone", TimeZone.getDefault().id)

    val requestWithUserAgent = original.b()
    requestWithUserAgent.f(original.b, original.d)
    // The rebuilt URL replaces the original one, so the added parameters reach the server.
    requestWithUserAgent.a = urlBuilder.b()

    return realChain.b(requestWithUserAgent.b())
  }
}
