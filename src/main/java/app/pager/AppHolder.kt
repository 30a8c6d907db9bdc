package app.pager

import app.network.AnalyticsReporter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import bindings.ViewFinder
import bits.BitBucket
import callback.RecyclerCallback
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.store.ConfigStore
import com.google.firebase.storage.FirebaseStorage
import compat.ConfigOwner
import app.belnovia.AppMetaData
import core.VpnCore
import http.HttpResponse
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import measure.WidgetMeasure
import meta.DefaultAppMetaData
import recycler.ItemLayoutParams
import app.proxy2.RemoteApi
import solver.Measurer
import app.strings.ObfuscatedStrings
import taskutil.awaitTask
import tasks.QueuedTask
import text.TextChecks
import threads.ThreadCheck
import viewpager.PageSizeEnforcer
import widgets.Widget
import widgets.WidgetContainer

/**
 * Each kind gives the three untyped slots a different meaning: 1 is (callback, BitBucket, hidden
 * views), 2 is (widget list, WidgetMeasure, container), 3 and 6 are view bindings, 7 is a GET
 * request, 8 is a task queue, 9 is the server config fetch, and 10 is store and share. Every
 * method casts the slots, so calling one on an instance of another kind throws ClassCastException.
 */
class AppHolder(@JvmField val kind: Int) {

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var owner: Any? = null

    init {
        when (kind) {
            8 -> {
                first = ArrayDeque<AsyncTask<*, *, *>>()
                second = null
                val queue = LinkedBlockingQueue<Runnable>()
                // One core and one max thread with an unbounded queue, so queued tasks run one at
                // a time in submission order.
                owner = ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue)
            }
            else -> {}
        }
    }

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
        vpnCore: VpnCore,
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

    constructor(
        url: String,
        params: HashMap<*, *>
    ) : this(7) {
        owner = url
        first = params
        second = HashMap<String, String>()
    }

    constructor(
        callback: RecyclerCallback
    ) : this(1) {
        owner = callback
        first = BitBucket()
        second = ArrayList<View>()
    }

    constructor(
        container: WidgetContainer
    ) : this(2) {
        owner = ArrayList<Widget>()
        first = WidgetMeasure()
        second = container
    }

    fun scheduleNext() {
        // second holds the task now running. It becomes null when the queue is empty, and then
        // nothing is started.
        val asyncTask = (first as ArrayDeque<*>).poll() as QueuedTask?
        second = asyncTask
        if (asyncTask != null) {
            val executor = owner as ThreadPoolExecutor
            asyncTask.executeOnExecutor(executor)
        }
    }

    fun addView(
        child: View,
        hidden: Boolean,
        index: Int
    ) {
        val recyclerView = (owner as RecyclerCallback).recyclerView as RecyclerView
        // A negative index means append after the last raw child.
        val offset = if (index < 0) {
            recyclerView.childCount
        } else {
            toChildIndex(index)
        }
        (first as BitBucket).insert(offset, hidden)
        if (hidden) {
            hidePage(child)
        }
        recyclerView.addView(child, offset)
        val holder = RecyclerView.J(child)
        val adapter = recyclerView.t
        if (adapter != null && holder != null) {
            adapter.onViewAttached(holder)
        }
        val listeners = recyclerView.I
        if (listeners != null) {
            // Every listener is cast to PageSizeEnforcer. The page must use -1 (match_parent) for
            // both width and height, or an IllegalStateException is thrown.
            for (i in listeners.size - 1 downTo 0) {
                recyclerView.I[i] as PageSizeEnforcer
                val layoutParams = child.layoutParams as ItemLayoutParams
                if (layoutParams.width != -1 || layoutParams.height != -1) {
                    throw IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)")
                }
            }
        }
    }

    fun attachViewToParent(
        child: View,
        index: Int,
        layoutParams: ViewGroup.LayoutParams,
        hidden: Boolean
    ) {
        val recyclerView = (owner as RecyclerCallback).recyclerView as RecyclerView
        val offset = if (index < 0) {
            recyclerView.childCount
        } else {
            toChildIndex(index)
        }
        (first as BitBucket).insert(offset, hidden)
        if (hidden) {
            hidePage(child)
        }
        val holder = RecyclerView.J(child)
        if (holder != null) {
            // Attach is accepted only for a detached or ignored holder. It clears the 256 bit that
            // detachViewFromParent sets.
            if (!holder.isTmpDetached() && !holder.shouldIgnore()) {
                throw IllegalArgumentException("Called attach on a child which is not detached: " + holder + recyclerView.z())
            }
            holder.flags = holder.flags and 0x100.inv()
        }
        RecyclerView.a(recyclerView, child, offset, layoutParams)
    }

    fun detachViewFromParent(index: Int) {
        val offset = toChildIndex(index)
        (first as BitBucket).remove(offset)
        val recyclerView = (owner as RecyclerCallback).recyclerView as RecyclerView
        val childView = recyclerView.getChildAt(offset)
        if (childView != null) {
            val holder = RecyclerView.J(childView)
            if (holder != null) {
                // This mirrors attach: a holder already detached is rejected unless it is ignored.
                if (holder.isTmpDetached() && !holder.shouldIgnore()) {
                    throw IllegalArgumentException("called detach on an already detached child " + holder + recyclerView.z())
                }
                holder.addFlags(256)
            }
        }
        RecyclerView.c(recyclerView, offset)
    }

    @Throws(IOException::class)
    fun performRequest(): HttpResponse {
        ThreadCheck.checkBlockingThread()
        var body: String? = null
        var inputStream: InputStream? = null
        var connection: HttpsURLConnection? = null
        val responseCode: Int
        try {
            // Only the query values are URL-encoded, not the keys.
            val requestUrl = appendQuery(owner as String, first as HashMap<*, *>)
            val message = "GET Request URL: $requestUrl"
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            val httpsConnection = URL(requestUrl).openConnection() as HttpsURLConnection
            connection = httpsConnection
            httpsConnection.setReadTimeout(10000)
            httpsConnection.setConnectTimeout(10000)
            httpsConnection.setRequestMethod("GET")
            for (entry in (second as HashMap<*, *>).entries) {
                httpsConnection.addRequestProperty(entry.key as String?, entry.value as String?)
            }
            httpsConnection.connect()
            // getInputStream throws IOException for 4xx and 5xx responses, so error statuses
            // surface as exceptions rather than as an HttpResponse with that code.
            responseCode = httpsConnection.responseCode
            inputStream = httpsConnection.inputStream
            // body stays null when there is no stream. The text is read in 8192-char chunks and
            // decoded as UTF-8.
            if (inputStream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                body = builder.toString()
            }
        } catch (th: Throwable) {
            // On any failure the stream and connection are released before the throwable is
            // rethrown.
            inputStream?.close()
            connection?.disconnect()
            throw th
        }

        inputStream?.close()
        connection?.disconnect()
        val response = HttpResponse()
        response.code = responseCode
        response.body = body
        return response
    }

    fun getChildAt(index: Int): View? {
        val offset = toChildIndex(index)
        return ((owner as RecyclerCallback).recyclerView as RecyclerView).getChildAt(offset)
    }

    fun getVisibleChildCount(): Int {
        // Each call to hidePage adds one entry without a duplicate check, so a view hidden twice
        // is subtracted twice.
        return ((owner as RecyclerCallback).recyclerView as RecyclerView).childCount - (second as ArrayList<*>).size
    }

    suspend fun fetchServerConfig(): RemoteServerConfig? {
        val table = ObfuscatedStrings.secondTable
        try {
            val analytics = second as AnalyticsReporter
            AnalyticsReporter.trackEvent(analytics, ObfuscatedStrings.decode(-1015295311018215678L, table))
            val task = FirebaseStorage.getInstance().reference.child("server_list_v4.json").downloadUrl
            // A null download URL or a null config ends the fetch with null and no success event.
            val uri: Uri? = awaitTask(task)
            if (uri == null) {
                return null
            }
            val url = uri.toString()
            val remoteApi = owner as RemoteApi
            val config: RemoteServerConfig? = remoteApi.fetchConfig(url)
            if (config == null) {
                return null
            }
            config.reEncryptUri(first as VpnCore)
            val reporter = second as AnalyticsReporter
            AnalyticsReporter.trackEvent(reporter, ObfuscatedStrings.decode(-1015295401212528894L, table))
            return config
        } catch (e: Exception) {
            val analytics = second as AnalyticsReporter
            ObfuscatedStrings.decode(-1015295499996776702L, table)
            val eventName = ObfuscatedStrings.decode(-1015295508586711294L, table)
            val bundle = Bundle()
            val key = ObfuscatedStrings.decode(-1015295594486057214L, table)
            val message = e.message
            bundle.putString(key, message ?: ObfuscatedStrings.decode(-1015295624550828286L, table))
            analytics.logEvent(bundle, eventName)
            return null
        }
    }

    // Maps a visible child index to the raw RecyclerView index, skipping hidden children.
    fun toChildIndex(index: Int): Int {
        if (index < 0) {
            return -1
        }
        val childCount = ((owner as RecyclerCallback).recyclerView as RecyclerView).childCount
        var offset = index
        while (offset < childCount) {
            val bucket = first as BitBucket
            val diff = index - (offset - bucket.countOnesBefore(offset))
            if (diff == 0) {
                while (bucket.get(offset)) {
                    offset++
                }
                return offset
            }
            offset += diff
        }
        return -1
    }

    fun hideChild(index: Int): View? {
        return ((owner as RecyclerCallback).recyclerView as RecyclerView).getChildAt(index)
    }

    fun getChildCount(): Int {
        return ((owner as RecyclerCallback).recyclerView as RecyclerView).childCount
    }

    fun openStorePage(packageName: String?) {
        // A null or empty packageName falls back to appId().
        val url = "https://play.google.com/store/apps/details?id=" +
            if (packageName == null || packageName.length <= 0) (first as DefaultAppMetaData).appId() else packageName
        val empty = TextUtils.isEmpty("com.android.vending")
        val context = owner as Context
        if (!empty) {
            var installed = false
            try {
                // getPackageInfo throws when the package is absent, so installed stays false and
                // the browser intent below is used.
                installed = context.packageManager.getPackageInfo("com.android.vending", 0) != null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (installed) {
                val uri = Uri.parse(url)
                val intent = Intent("android.intent.action.VIEW", uri)
                try {
                    val packageManager = context.packageManager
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
        val intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        intent.setDataAndType(Uri.parse(url), "text/html")
        intent.addCategory("android.intent.category.BROWSABLE")
        intent.addFlags(268435456)
        context.startActivity(intent)
    }

    // Records the view as hidden and stops accessibility services from reaching it.
    fun hidePage(view: View) {
        (second as ArrayList<View>).add(view)
        val callback = owner as RecyclerCallback
        val holder = RecyclerView.J(view)
        if (holder != null) {
            // A still-pending state (not -1) is saved in preference to the view's current value,
            // so unhide restores what was about to be applied.
            val pendingState = holder.pendingAccessibilityState
            val itemView = holder.itemView
            if (pendingState != -1) {
                holder.savedImportance = pendingState
            } else {
                ConfigOwner.weakMap
                holder.savedImportance = itemView.getImportantForAccessibility()
            }
            val recyclerView = callback.recyclerView as RecyclerView
            // While M() is true the change is queued on A0 through pendingAccessibilityState
            // instead of being applied to the view now.
            if (recyclerView.M()) {
                holder.pendingAccessibilityState = 4
                recyclerView.A0.add(holder)
            } else {
                ConfigOwner.weakMap
                itemView.setImportantForAccessibility(4)
            }
        }
    }

    fun openDefaultTelegramLink() {
        first as DefaultAppMetaData
        openUrlPreferTelegram(ObfuscatedStrings.decode(-390242251117L, ObfuscatedStrings.firstTable))
    }

    fun measureWidget(
        measureStrategy: Int,
        widget: Widget,
        measurer: Measurer
    ): Boolean {
        val behaviors = widget.dimensionBehaviors
        val horizontalBehavior = behaviors[0]
        val measure = first as WidgetMeasure
        measure.horizontalBehavior = horizontalBehavior
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = measureStrategy
        // Here behavior 3 with a positive ratio and match default 4 is handed to the measurer as
        // behavior 1 for that dimension.
        val horizontal = measure.horizontalBehavior == 3
        val vertical = measure.verticalBehavior == 3
        val horizontalUseRatio = horizontal && widget.dimensionRatio > 0.0f
        val verticalUseRatio = vertical && widget.dimensionRatio > 0.0f
        val matchDefaults = widget.resolvedMatchConstraintDefault
        if (horizontalUseRatio && matchDefaults[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (verticalUseRatio && matchDefaults[1] == 4) {
            measure.verticalBehavior = 1
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.setBaselineDistance(measure.measuredBaseline)
        // The single WidgetMeasure is reused for every widget, so the strategy is reset and calls
        // must not overlap.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }

    fun openUrlPreferTelegram(url: String) {
        val context = owner as Context
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            val activities = context.packageManager.queryIntentActivities(intent, 131072)
            for (info in activities) {
                val packageName = info.activityInfo.packageName
                // The intent is pinned to the first resolving activity whose package matches.
                // Otherwise the system chooses. All launch failures are swallowed.
                if (packageName != null && TextChecks.matches(packageName, "org.telegram.messenger", false)) {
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

    fun shareInvite() {
        val intent = Intent()
        intent.setAction("android.intent.action.SEND")
        val metaData = first as AppMetaData
        val formatArgs = arrayOfNulls<Any>(3)
        val configStore = second as ConfigStore
        // The string resource takes three format arguments, all filled with the same invite code.
        formatArgs[0] = configStore.inviteCode
        formatArgs[1] = configStore.inviteCode
        formatArgs[2] = configStore.inviteCode
        val context = owner as Context
        intent.putExtra("android.intent.extra.TEXT", context.getString(2131886136, *formatArgs))
        val defaultMetaData = metaData as DefaultAppMetaData
        val table = ObfuscatedStrings.firstTable
        intent.putExtra("android.intent.extra.EMAIL", ObfuscatedStrings.decode(-300047937901L, table))
        val subject = defaultMetaData.context.getString(2131886615)
        intent.putExtra("android.intent.extra.SUBJECT", subject)
        intent.setType("text/plain")
        val chooser = Intent.createChooser(intent, null)
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity
        // from a non-Activity context such as the application context of this kind.
        chooser.addFlags(268435456)
        context.startActivity(chooser)
    }

    fun solveWithSize(
        layout: WidgetContainer,
        pass: Int,
        width: Int,
        height: Int
    ) {
        val minWidth = layout.minWidth
        val minHeight = layout.minHeight
        // Both minimums are 0 while the size is set. Negative saved minimums are restored as 0.
        layout.minWidth = 0
        layout.minHeight = 0
        layout.setWidth(width)
        layout.setHeight(height)
        if (minWidth < 0) {
            layout.minWidth = 0
        } else {
            layout.minWidth = minWidth
        }
        if (minHeight < 0) {
            layout.minHeight = 0
        } else {
            layout.minHeight = minHeight
        }
        val container = second as WidgetContainer
        container.pass = pass
        container.layout()
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 1 has a custom description: the bits and the hidden count.
            1 -> (first as BitBucket).toString() + ", hidden list:" + (second as ArrayList<*>).size
            else -> super.toString()
        }
    }

    fun unhidePage(view: View) {
        // Nothing is restored unless the view was in the hidden list. remove drops only one
        // occurrence.
        if ((second as ArrayList<View>).remove(view)) {
            val callback = owner as RecyclerCallback
            val holder = RecyclerView.J(view)
            if (holder != null) {
                val savedImportance = holder.savedImportance
                val recyclerView = callback.recyclerView as RecyclerView
                if (recyclerView.M()) {
                    holder.pendingAccessibilityState = savedImportance
                    recyclerView.A0.add(holder)
                } else {
                    ConfigOwner.weakMap
                    holder.itemView.setImportantForAccessibility(savedImportance)
                }
                // savedImportance is reset after use so it cannot leak into a later hide.
                holder.savedImportance = 0
            }
        }
    }

    fun updateHierarchy(layout: WidgetContainer) {
        val variableWidgets = owner as ArrayList<Widget>
        variableWidgets.clear()
        val size = layout.children.size
        for (i in 0 until size) {
            val widget = layout.children[i] as Widget
            val behaviors = widget.dimensionBehaviors
            // Only children with behavior 3 on either axis are kept, and the dependency graph is
            // flagged for rebuilding.
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                variableWidgets.add(widget)
            }
        }
        layout.dependencyGraph.needBuildGraph = true
    }

    companion object {

        @JvmStatic
        fun bind(view: View): AppHolder {
            // id tracks the lookup that failed, so the exception names the missing view.
            var id = 2131297012
            val firstText: TextView? = ViewFinder.findChildViewById(view, 2131297012)
            if (firstText != null) {
                id = 2131297095
                val secondText: TextView? = ViewFinder.findChildViewById(view, 2131297095)
                if (secondText != null) {
                    return AppHolder(view as FrameLayout, firstText, secondText, 6)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun appendQuery(url: String, params: HashMap<*, *>): String {
            if (params.isEmpty()) {
                return url
            }
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            val entry = iterator.next()
            builder.append(entry.key as String?)
            builder.append("=")
            builder.append(if (entry.value != null) URLEncoder.encode(entry.value as String, "UTF-8") else "")
            while (iterator.hasNext()) {
                val nextEntry = iterator.next()
                builder.append("&")
                builder.append(nextEntry.key as String?)
                builder.append("=")
                builder.append(if (nextEntry.value != null) URLEncoder.encode(nextEntry.value as String, "UTF-8") else "")
            }
            val query = builder.toString()
            if (query.isEmpty()) {
                return url
            }
            if (url.contains("?")) {
                // An extra '&' is added only when the URL does not already end with one.
                return url + if (!url.endsWith("&")) "&" + query else query
            }
            return url + "?" + query
        }
    }
}
