/*
 * Opens a store search for this app's id in the browser. owner must be a Context and first must be
 * an AppMetaData, or the casts throw.
 */
package app.pager

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.belnovia.AppMetaData

/** Opens this app's page on APKPure in the browser (an AppHolder of the store-and-share kind). */
fun AppHolder.goToApkPure() {
    val context = owner as Context
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apkpure.com/search?q=" + (first as AppMetaData).appId))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
