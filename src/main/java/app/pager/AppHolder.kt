/*
 * Holds one of several groups of objects in three untyped slots, picked by a kind code, and offers
 * actions that each read the slots as one kind expects. Layout kinds only keep views, and bind
 * builds kind 6 from an inflated root after checking that both child views exist. Kind 9 resolves
 * a server list file in Firebase Storage, fetches it through RemoteApi and reports each outcome as
 * an analytics event. Kind 10 opens store and messenger links, shares an invite, restarts the app,
 * and cycles support details through toasts and the clipboard; supportIndex is the only state that
 * these calls share.
 */
package app.pager

import app.network.AnalyticsReporter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.store.ConfigStore
import com.google.firebase.storage.FirebaseStorage
import app.belnovia.AppMetaData
import app.belnovia.ConnectManager
import app.proxy2.RemoteApi
import app.strings.ObfuscatedStrings
import kotlinx.coroutines.tasks.await

/**
 * Each kind gives the three untyped slots a different meaning: 3, 4 and 6 are view bindings, 9 is
 * the server config fetch, and 10 is store and share. Every method casts the slots, so calling one
 * on an instance of another kind throws ClassCastException.
 */
class AppHolder(@JvmField val kind: Int) {

    /**
     * Kind 3 keeps the RecyclerView here, layout kinds the first child view, kind 9 the
     * ConnectManager and kind 10 the AppMetaData.
     */
    @JvmField
    var first: Any? = null

    /**
     * Kind 3 keeps the Toolbar here, layout kinds the TextView, kind 9 the AnalyticsReporter and
     * kind 10 the ConfigStore.
     */
    @JvmField
    var second: Any? = null

    /**
     * Kind 3 keeps the ProgressBar here, layout kinds the root view, kind 9 the RemoteApi and kind
     * 10 the Context.
     */
    @JvmField
    var owner: Any? = null

    constructor(
        root: ConstraintLayout,
        progressBar: ProgressBar,
        recyclerView: RecyclerView,
        toolbar: Toolbar
    ) : this(3) {
        owner = progressBar
        first = recyclerView
        second = toolbar
    }

    constructor(
        rootView: View,
        firstView: View,
        secondView: TextView,
        kind: Int
    ) : this(kind) {
        owner = rootView
        first = firstView
        second = secondView
    }

    constructor(
        app: Context,
        otherService: RemoteApi,
        vpnCore: ConnectManager,
        analyticsHelper: AnalyticsReporter
    ) : this(9) {
        owner = otherService
        first = vpnCore
        second = analyticsHelper
    }

    constructor(
        applicationContext: Context,
        appMetaData: AppMetaData,
        configStore: ConfigStore
    ) : this(10) {
        owner = applicationContext
        first = appMetaData
        second = configStore
    }

    /**
     * Sends a start event, then fetches the config. It returns null, with no success event, when
     * the URL or the config is null. Any Exception, a failed cast included, is caught and sent as
     * an event that carries the exception message, or a fixed string when the message is null. The
     * call then returns null, so callers get either a config or null.
     */
    suspend fun fetchServerConfig(): RemoteServerConfig? {
        val table = ObfuscatedStrings.secondTable
        try {
            val analytics = second as AnalyticsReporter
            analytics.sendBundle(Bundle(), ObfuscatedStrings.decode(-1015295311018215678L, table))
            val task = FirebaseStorage.getInstance().reference.child("server_list_v4.json").downloadUrl
            // await suspends until the download-URL task finishes, and a failed task throws into
            // the catch below.
            val uri: Uri? = task.await()
            if (uri == null) {
                return null
            }
            val url = uri.toString()
            val remoteApi = owner as RemoteApi
            val config: RemoteServerConfig? = remoteApi.fetchConfig(url)
            if (config == null) {
                return null
            }
            // The config is changed in place with the ConnectManager before it is returned, so
            // callers never get the form that came from RemoteApi.
            config.reEncryptUri(first as ConnectManager)
            val reporter = second as AnalyticsReporter
            reporter.sendBundle(Bundle(), ObfuscatedStrings.decode(-1015295401212528894L, table))
            return config
        } catch (e: Exception) {
            val analytics = second as AnalyticsReporter
            ObfuscatedStrings.decode(-1015295499996776702L, table)
            val eventName = ObfuscatedStrings.decode(-1015295508586711294L, table)
            val bundle = Bundle()
            val key = ObfuscatedStrings.decode(-1015295594486057214L, table)
            val message = e.message
            bundle.putString(key, message ?: ObfuscatedStrings.decode(-1015295624550828286L, table))
            analytics.sendBundle(bundle, eventName)
            return null
        }
    }

    /**
     * Builds a Play details URL; for example, a null or "" packageName gives a URL that ends in
     * the AppMetaData appId.
     */
    fun openStorePage(packageName: String?) {
        // A null or empty packageName falls back to appId.
        val url = "https://play.google.com/store/apps/details?id=" +
            if (packageName == null || packageName.length <= 0) (first as AppMetaData).appId else packageName
        val empty = TextUtils.isEmpty("com.android.vending")
        val context = owner as Context
        if (!empty) {
            var installed = false
            try {
                // getPackageInfo throws when the package is absent, so installed stays false and
                // control falls through to the browser intent.
                installed = context.packageManager.getPackageInfo("com.android.vending", 0) != null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (installed) {
                val uri = Uri.parse(url)
                val intent = Intent("android.intent.action.VIEW", uri)
                try {
                    val packageManager = context.packageManager
                    // A missing launch intent or activity throws here, and the catch returns with
                    // nothing opened, so the browser fallback runs only when the store app is
                    // absent.
                    val launchIntent = packageManager.getLaunchIntentForPackage("com.android.vending")!!
                    val className = launchIntent.resolveActivity(packageManager).className
                    intent.setClassName("com.android.vending", className)
                    intent.addFlags(268435456)
                    context.startActivity(intent)
                    return
                } catch (e: Exception) {
                    return
                }
            }
        }
        // Fallback: a browsable VIEW intent for the same URL, with no target package.
        val intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        intent.setDataAndType(Uri.parse(url), "text/html")
        intent.addCategory("android.intent.category.BROWSABLE")
        intent.addFlags(268435456)
        context.startActivity(intent)
    }

    fun openDefaultTelegramLink() {
        first as AppMetaData
        openUrlPreferTelegram(ObfuscatedStrings.decode(-390242251117L, ObfuscatedStrings.firstTable))
    }

    /**
     * Sends a VIEW intent for url. The first activity whose package name contains the messenger
     * package string becomes its only target, and if none matches, the system resolves it. Any
     * Throwable, such as no activity that can handle the URL, is swallowed, so the call then has
     * no effect.
     */
    fun openUrlPreferTelegram(url: String) {
        val context = owner as Context
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            val activities = context.packageManager.queryIntentActivities(intent, 131072)
            for (info in activities) {
                val packageName = info.activityInfo.packageName
                if (packageName != null && packageName.contains("org.telegram.messenger", false)) {
                    intent.setPackage(packageName)
                    break
                }
            }
            intent.addFlags(268435456)
            context.startActivity(intent)
            return
        } catch (e: Throwable) {
        }
    }

    /**
     * Sends a plain-text invite through a chooser. The text is a string resource formatted with
     * the invite code in all three arguments, and the subject comes from another resource read
     * through the AppMetaData context.
     */
    fun shareInvite() {
        val intent = Intent()
        intent.setAction("android.intent.action.SEND")
        val metaData = first as AppMetaData
        val formatArgs = arrayOfNulls<Any>(3)
        val configStore = second as ConfigStore
        formatArgs[0] = configStore.inviteCode
        formatArgs[1] = configStore.inviteCode
        formatArgs[2] = configStore.inviteCode
        val context = owner as Context
        intent.putExtra("android.intent.extra.TEXT", context.getString(2131886136, *formatArgs))
        val defaultMetaData = metaData
        val table = ObfuscatedStrings.firstTable
        intent.putExtra("android.intent.extra.EMAIL", ObfuscatedStrings.decode(-300047937901L, table))
        val subject = defaultMetaData.context.getString(2131886615)
        intent.putExtra("android.intent.extra.SUBJECT", subject)
        intent.setType("text/plain")
        val chooser = Intent.createChooser(intent, null)
        chooser.addFlags(268435456)
        context.startActivity(chooser)
    }

    /** Kind 10's application context. */
    val context: Context
        get() = owner as Context

    /** Starts the app again from its launcher screen, in a fresh task (the promo page's restart). */
    fun restart() {
        // The !! throws if the app has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // CLEAR_TASK together with NEW_TASK removes the app's existing activities before the
        // launcher one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /** Which of [supportDetails] the support buttons are on. */
    private var supportIndex = 0

    /** What a user gives support, for kind 10: their invite code, the app's version, the app's id. */
    private fun supportDetails(): List<String> {
        // The list is rebuilt on each call, so it always shows the current invite code.
        val metaData = first as AppMetaData
        return listOf((second as ConfigStore).inviteCode, metaData.versionName, metaData.appId)
    }

    /** Shows the support detail the buttons are on. */
    fun showCurrent() {
        Toast.makeText(context, supportDetails()[supportIndex], Toast.LENGTH_SHORT).show()
    }

    /** Moves to the next support detail, after the last back to the first, and shows it. */
    fun showNext() {
        // With three details and index 2, (2 + 1) % 3 gives 0, so the index wraps back to the
        // invite code.
        supportIndex = (supportIndex + 1) % supportDetails().size
        showCurrent()
    }

    /** Copies [text], or with null the support detail the buttons are on. */
    fun copyToClipboard(text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text copies the current support detail. The clip has a null label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: supportDetails()[supportIndex]))
    }

    companion object {

        @JvmStatic
        fun bind(view: View): AppHolder {
            // id tracks the view that is checked, so the exception names the first one that is
            // missing. For example, if the first TextView is found and the second is not, the
            // message names 2131297095.
            var id = 2131297012
            val firstText: TextView? = view.findViewById(2131297012)
            if (firstText != null) {
                id = 2131297095
                val secondText: TextView? = view.findViewById(2131297095)
                if (secondText != null) {
                    // A root that is not a FrameLayout throws ClassCastException here and not the
                    // NullPointerException below.
                    return AppHolder(view as FrameLayout, firstText, secondText, 6)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
