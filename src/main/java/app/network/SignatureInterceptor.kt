/*
 * OkHttp interceptor that tags each request with the AdMob application id from the manifest
 * metadata (z0) and a signing-certificate fingerprint (z1). The fingerprint is computed once and
 * cached in the special store, and later requests reuse the stored string.
 */
package app.network

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.pager.AppHolder
import java.security.MessageDigest
import okhttp3.Interceptor
import okhttp3.Response

class SignatureInterceptor(
    private val app: Context,
    dependency: AppHolder?,
    private val securityHelper: SecurityContext
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val url = original.url.newBuilder()

        // Any lookup failure, or missing metadata, leaves the id null.
        val adMobAppId = try {
            val applicationInfo =
                app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            applicationInfo.metaData?.getString("com.google.android.gms.ads.APPLICATION_ID")
        } catch (e: Exception) {
            null
        }
        // With a null value, OkHttp adds z0 as a name-only parameter with no "=".
        url.addQueryParameter("z0", adMobAppId)

        val store = securityHelper.specialStore
        // An empty stored value means the fingerprint has not been computed yet; once a non-empty
        // value is stored, it is reused and never recomputed.
        if (store.appSignature.isEmpty()) {
            val context = securityHelper.app
            var signature: String? = null
            try {
                val packageManager = context.packageManager
                val packageName = context.packageName
                // Android P and later read the signing certificates; older versions read the
                // legacy signatures field.
                val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageManager
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo?.apkContentsSigners
                } else {
                    packageManager.getPackageInfo(packageName, 0).signatures
                }
                if (signers != null) {
                    // Only the first signer is hashed (SHA-1, upper-case hex).
                    val iterator = signers.iterator()
                    if (iterator.hasNext()) {
                        // Each byte becomes two hex digits, so the 20-byte SHA-1 digest yields 40
                        // characters.
                        val digest = MessageDigest.getInstance("SHA1").digest(iterator.next().toByteArray())
                        val builder = StringBuilder()
                        for (b in digest) {
                            builder.append("%02X".format(b))
                        }
                        signature = builder.toString()
                    }
                }
            } catch (e: Exception) {
                // On failure the exception message is stored in place of a fingerprint; a null
                // message falls back to "unknown".
                signature = e.message
            }
            store.appSignature = signature ?: "unknown"
        }
        url.addQueryParameter("z1", store.appSignature)

        val request = original.newBuilder()
            .method(original.method, original.body)
            .url(url.build())
            .build()

        return chain.proceed(request)
    }
}
