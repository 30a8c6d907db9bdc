/*
 * Wraps one untyped target and reads it as whatever type each entry point expects: a notification
 * Bundle with gcm.n. and gcm.notification. key fallbacks, an MMKV store behind PreferenceBackend,
 * a ContentInfo, a WorkDatabase counter, a Vungle interstitial, a continuation or a future. Each
 * secondary constructor fixes both id and target, and id later selects branches in onAdLoaded()
 * and toString(). Methods cast target without checking, so calling one that does not match the
 * constructor used throws ClassCastException.
 */
package app.adapter

import C6.O_2

import L.v0_2
import L.w_2

import T3.v_2

import X3.F_2

import android.app.UiModeManager
import android.content.ClipData
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View

import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase

import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.tencent.mmkv.MMKV
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter

import j6.Q_2

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.Optional

import app.core.O0_2
import app.core.W

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import u3.u0_2

import app.prefs.PreferenceBackend

open class MmkvAdapter(@JvmField val id: Int) : A2.a_2, C6.f_2, C6.e_2, C6.j_2, O0_2, M.u_2, I4.b_2, L.f_2, OnUserEarnedRewardListener, w_2, PreferenceBackend, OnCompleteListener<Any?>, com.vungle.ads.h, h1.g_2, W {

    /**
     * Set by the secondary constructors and left null when only the primary constructor runs; each
     * method casts it to the type that method needs.
     */
    @JvmField
    var target: Any? = null

    /**
     * Accepts "1" or "true" in any letter case; null, empty or other text gives false, e.g. "TRUE"
     * gives true and "yes" gives false.
     */
    fun getBooleanParam(param: String): Boolean {
        val value = getRawParam(param)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * Returns null both when the value is missing or empty and when it is not a decimal int, e.g.
     * "12a" logs a warning and yields null, so callers cannot tell the two cases apart.
     */
    fun getIntegerParam(param: String): Int? {
        val value = getRawParam(param)
        return if (!TextUtils.isEmpty(value)) {
            try {
                Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(param) + "(" + value + ") into an int")
                null
            }
        } else {
            null
        }
    }

    /**
     * Follows the same null-on-missing, null-on-malformed rule as getIntegerParam; only JSON array
     * text such as ["a","b"] parses.
     */
    fun getJsonArrayParam(param: String): JSONArray? {
        val value = getRawParam(param)
        return if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray(value)
            } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(param) + ": " + value + ", falling back to default")
                null
            }
        } else {
            null
        }
    }

    /**
     * Resolves text in order: a non-empty literal value under key wins; otherwise key_loc_key
     * names a string resource in packageName, formatted with key_loc_args when that array exists.
     * A missing loc key, an unknown resource name or too few format args returns null, so the
     * caller falls back to its own default.
     */
    fun getLocalizedParam(resources: Resources, packageName: String, key: String): String? {
        val result = getRawParam(key)
        if (!TextUtils.isEmpty(result)) {
            return result
        } else {
            val locKey = getRawParam(key + "_loc_key")
            return if (TextUtils.isEmpty(locKey)) {
                null
            } else {
                val resId = resources.getIdentifier(locKey, "string", packageName)
                if (resId == 0) {
                    Log.w("NotificationParams", stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used.")
                    return null
                } else {
                    val locArgs = getJsonArrayParam(key + "_loc_args")
                    val formatArgs: Array<String?>? = if (locArgs == null) {
                        null
                    } else {
                        // Each element is turned into text with optString, so [3,"x"] becomes the
                        // format args "3" and "x".
                        val length: Int = locArgs.length()
                        val args: Array<String?> = arrayOfNulls(length)
                        for (index in 0 until length) {
                            args[index] = locArgs.optString(index)
                        }
                        args
                    }
                    return if (formatArgs == null) {
                        resources.getString(resId)
                    } else {
                        try {
                            // A format with more placeholders than supplied args throws
                            // MissingFormatArgumentException, which is caught below.
                            resources.getString(resId, *formatArgs)
                        } catch (e: MissingFormatArgumentException) {
                            Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(formatArgs) + " Default value will be used.", e)
                            null
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the key up as given; only when it is absent and starts with gcm.n. is the long
     * spelling tried, e.g. gcm.n.title becomes gcm.notification.title. If neither key exists,
     * getString on the original key returns null.
     */
    fun getRawParam(param: String): String? {
        var param = param
        val bundle = target as Bundle
        if (!bundle.containsKey(param) && param.startsWith("gcm.n.")) {
            val newParam = if (!param.startsWith("gcm.n.")) {
                param
            } else {
                param.replace("gcm.n.", "gcm.notification.")
            }
            if (bundle.containsKey(newParam)) {
                param = newParam
            }
        }
        return bundle.getString(param)
    }

    /**
     * Sends the event through the transport held by target under the fixed event name with json
     * encoding and DEFAULT priority, passing a transformer built from this adapter.
     */
    fun logSessionEvent(event: F_2) {
        val transport = (target as M3.b_2).get() as d2.f_2
        val encoding = d2.c_2("json")
        val transformer = A1.i_2(this, 10)
        (transport as g2.r_2).a("FIREBASE_APPQUALITY_SESSION", encoding, transformer).j(d2.a_2(event, d2.d_2.DEFAULT, null), D3.c_2(26))
    }

    /**
     * Hands out ids from a counter stored under next_job_scheduler_id, inside a database
     * transaction and a class-wide lock, so callers on different instances do not get the same
     * value. The stored value advances first, wrapping Int.MAX_VALUE to 0, and the value read is
     * returned if it lies in 0..maxId. E.g. stored 5 with maxId 10 writes 6 and returns 5; stored
     * 11 writes 12, then overwrites it with 1 and returns 0.
     */
    fun nextJobSchedulerId(maxId: Int): Int {
        var result = 0
        synchronized(MmkvAdapter::class.java) {
            val database = target as WorkDatabase
            database.c()
            var current = 0
            try {
                val stored = database.k().o("next_job_scheduler_id")
                current = stored?.toInt() ?: 0
                val next = if (current == Int.MAX_VALUE) 0 else current + 1
                database.k().t(U0.c_2("next_job_scheduler_id", next.toLong()))
                database.h()
            } finally {
                // Runs in finally so it is reached even when the read or the write throws.
                database.f()
            }
            if (current >= 0 && current <= maxId) {
                result = current
            } else {
                // out of range: restart the sequence, hand out 0 now
                (target as WorkDatabase).k().t(U0.c_2("next_job_scheduler_id", 1L))
            }
        }
        return result
    }

    /**
     * Copies the Bundle, then keeps only keys starting with google.c.a. plus the key from. The
     * loop walks the source's keys, so removing keys from the copy does not disturb the iteration.
     */
    fun getAnalyticsExtras(): Bundle {
        val source = target as Bundle
        val bundle = Bundle(source)
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    /**
     * The ContentInfo accessors a(), q(), r() and u() need an instance built by the ContentInfo
     * constructor, id 8.
     */
    override fun a(): ClipData? {
        return (target as ContentInfo).getClip()
    }

    /**
     * PreferenceBackend passes the value first while MMKV takes the key first, so the put methods
     * swap the order.
     */
    override fun putInt(i: Int, str: String?) {
        (target as MMKV).putInt(str, i)
    }

    override fun c(): Type {
        return (target as Type)
    }

    /**
     * A null conversion result becomes Optional.empty() instead of null.
     */
    override fun convert(value: Any?): Any {
        val q_ = (value as Q_2)
        return Optional.ofNullable((target as C6.j_2).convert(q_))
    }

    override fun putLong(j: Long, str: String?) {
        (target as MMKV).putLong(str, j)
    }

    /**
     * Asks the pager held by target to smooth-scroll one page before the passed pager's current
     * item, only while pager.z is true; returns true in every case. E.g. current item 3 requests
     * page 2.
     */
    override fun e(v: View?): Boolean {
        val page: Int = (v as ViewPager2).getCurrentItem() - 1
        val pager = (target as v_2).l as ViewPager2
        if (pager.z) {
            pager.c(page, true)
        }
        return true
    }

    override fun f(cVar: C6.c_2, th: Throwable) {
        (target as C6.g_2).completeExceptionally(th)
    }

    override fun getLong(str: String?): Long {
        return (target as MMKV).getLong(str, 0L)
    }

    override fun getBoolean(str: String?, default: Boolean): Boolean {
        return (target as MMKV).getBoolean(str, default)
    }

    override fun getInt(str: String?, default: Int): Int {
        return (target as MMKV).getInt(str, default)
    }

    /**
     * Falls back to defaultValue when MMKV returns null, so callers never get null.
     */
    override fun getString(str: String?, defaultValue: String): String {
        return (target as MMKV).getString(str, defaultValue) ?: defaultValue
    }

    override fun putBoolean(str: String?, bool: Boolean) {
        (target as MMKV).putBoolean(str, bool)
    }

    /**
     * Copies three values from the insets into target's fields and calls its e(), then returns the
     * same insets unchanged. Null insets throw NullPointerException.
     */
    override fun i(view: View?, windowInsetsCompat: v0_2?): v0_2 {
        val first = windowInsetsCompat!!.a()
        val host = target as R2.h
        host.l = first
        host.m = windowInsetsCompat.b()
        host.n_2 = windowInsetsCompat.c()
        host.e()
        return windowInsetsCompat
    }

    override fun setPerAppProxySet(value: Set<String>) {
        (target as MMKV).putStringSet("pref_per_app_proxy_set", value)
    }

    override fun getPerAppProxySet(set: Set<String>?): Set<String>? {
        return (target as MMKV).getStringSet("pref_per_app_proxy_set", set) ?: set
    }

    override fun l(i: Int) {
        
    }

    /**
     * Returns the new future at once; it completes later through the callback registered on u_.
     */
    override fun m(u_: C6.u_2): Any {
        val future: C6.g_2 = C6.g_2(u_)
        u_.c(L0.r_2(future, 3))
        return future
    }

    override fun putString(str: String?, value: String) {
        (target as MMKV).putString(str, value)
    }

    override fun o(a_: h1.a_2): h1.b_2? {
        return null
    }

    /**
     * The Vungle callbacks forward only when VungleInterstitialAdapter.j(tag) is non-null. A click
     * is reported as both clicked and opened.
     */
    override fun onAdClicked(i_: com.vungle.ads.i_2) {
        val tag = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(tag) != null) {
            VungleInterstitialAdapter.j(tag).onAdClicked(tag)
            VungleInterstitialAdapter.j(tag).onAdOpened(tag)
        }
    }

    override fun onAdEnd(i_: com.vungle.ads.i_2) {
        
    }

    /**
     * The Vungle error is mapped to an AdError and logged before being forwarded. onAdFailedToPlay
     * only logs it.
     */
    override fun onAdFailedToLoad(i_: com.vungle.ads.i_2, vungleError: VungleError) {
        val adError: AdError = VungleMediationAdapter.getAdError(vungleError)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val tag = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(tag) != null) {
            VungleInterstitialAdapter.j(tag).onAdFailedToLoad(tag, adError)
        }
    }

    override fun onAdFailedToPlay(i_: com.vungle.ads.i_2, vungleError: VungleError) {
        val adError: AdError = VungleMediationAdapter.getAdError(vungleError)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    override fun onAdImpression(i_: com.vungle.ads.i_2) {
        
    }

    override fun onAdLeftApplication(i_: com.vungle.ads.i_2) {
        val tag = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(tag) != null) {
            VungleInterstitialAdapter.j(tag).onAdLeftApplication(tag)
        }
    }

    /**
     * The id only decides the cast applied to it.j before it is stored in the map under the key
     * read from it.k. Every id other than 7 and 12 takes the last branch.
     */
    override fun onAdLoaded() {
        when (id) {
            7 -> {
                (target as I.l_2).let {
                    (it.l as K4.a_2).b.put((it.k as I4.c_2).a, it.j as L4.f_2)
                }
            }
            12 -> {
                (target as I.l_2).let {
                    (it.l as K4.a_2).b.put((it.k as I4.c_2).a, it.j as P4.d_2)
                }
            }
            else -> {
                (target as I.l_2).let {
                    (it.l as K4.a_2).b.put((it.k as I4.c_2).a, it.j as T4.c_2)
                }
            }
        }
    }

    override fun onAdLoaded(i_: com.vungle.ads.i_2) {
        val tag: VungleInterstitialAdapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(tag) != null) {
            VungleInterstitialAdapter.j(tag).onAdLoaded(tag)
        }
    }

    override fun onAdStart(i_: com.vungle.ads.i_2) {
        
    }

    /**
     * The exception is checked before cancellation, so a failed task always resumes with failure.
     * A cancelled task with no exception calls n(null), and otherwise the task result resumes the
     * continuation normally.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val continuation = target as P5.l_2
        if (exception == null) {
            if (task.isCanceled) {
                continuation.n(null as Throwable?)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    override fun onUserEarnedReward(aVar: RewardItem) {
        (target as L4.k_2).c.onUserEarnedReward()
    }

    /**
     * When the response's a.f() is true, the future completes with its b; otherwise it fails with
     * an HttpException built from the response. A null response throws before the future is
     * touched.
     */
    override fun p(c_: C6.c_2, o_: O_2?) {
        val successful = o_!!.a.f()
        val future = target as C6.g_2
        if (successful) {
            future.complete(o_.b)
        } else {
            future.completeExceptionally(HttpException(o_))
        }
    }

    override fun q(): Int {
        return (target as ContentInfo).getFlags()
    }

    override fun r(): ContentInfo? {
        return target as ContentInfo
    }

    override fun s(i: Int) {
        
    }

    override fun t(i: Int) {
        
    }

    /**
     * Only id 8, the ContentInfo form, prints the wrapped info; every other id uses the default
     * Object text.
     */
    override fun toString(): String {
        return if (id != 8) {
            super.toString()
        } else {
            "ContentInfoCompat{" + (target as ContentInfo) + "}"
        }
    }

    override fun u(): Int {
        return (target as ContentInfo).getSource()
    }

    override fun v(i: Int, f: Float) {
        
    }

    override fun w(a_: h1.a_2, bitmap: Bitmap?, map: Map<*, *>?) {
        val g = a3.a_2.l(bitmap)
        (target as I.h).h(a_, bitmap, map, g)
    }

    /**
     * Copies the Bundle so later changes made by the caller are not seen here; a null argument
     * throws.
     */
    constructor(bundle: Bundle?) : this(16) {
        target = Bundle(bundle!!)
    }

    constructor(info: ContentInfo?) : this(8) {
        target = info!!
    }

    /**
     * Builds a Handler on the main looper. API 28 and up use H.g_2.a; older versions look up the
     * Handler(Looper, Callback, boolean) constructor by reflection and pass true as the last
     * argument. A failure to find or call that constructor falls back to a plain
     * Handler(mainLooper). An exception thrown inside the constructor is rethrown as is when it is
     * a RuntimeException or Error, and wrapped in RuntimeException otherwise.
     */
    constructor() : this(11) {
        val mainLooper = Looper.getMainLooper()
        val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
            H.g_2.a(mainLooper)
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(*arrayOf<Class<*>>(
                    Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE
                ))
                constructor.newInstance(mainLooper, null, true)
            } catch (e: IllegalAccessException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: InvocationTargetException) {
                val cause = e.cause
                when {
                    cause is RuntimeException -> {
                        throw cause
                    }
                    cause is Error -> {
                        throw cause
                    }
                    else -> {
                        throw (RuntimeException(cause))
                    }
                }
            }
        }
        target = handler
    }

    constructor(value: Any?, id: Int) : this(id) {
        target = value
    }

    /**
     * Appends the segment b and the encoded authority to b4.a_2.i, then appends o and the
     * processed path only when that path is non-empty and not just "/". With an empty path or "/",
     * the Uri ends at the authority.
     */
    constructor(uri: Uri?) : this(20) {
        val buidler =
                b4.a_2.i.buildUpon().appendPath("b").appendEncodedPath(uri!!.getAuthority())
        val path: String = s6.d_2.a0(uri.getPath())

        val hasPath = path.length > 0 && ("/" != path)
        target = if (!hasPath) {
            buidler.build()
        } else {
            buidler.appendPath("o").appendPath(path).build()
        }
    }

    /**
     * Starts from the object made by k4.b_2.a and adds noOutputDevice. The device type is 2 unless
     * a UI mode manager exists and reports mode type 4, which picks A6.b_2.b. A table entry of 1
     * for that type sets the flag. If put throws JSONException, the error is reported and the
     * object is returned without the key.
     */
    fun buildOutputDeviceInfo(view: View): JSONObject {
        var isNoOutput = false
        val objectLog: JSONObject = k4.b_2.a(0, 0, 0, 0)

        val uiModeManager: UiModeManager? = s6.m_2.a
        val deviceType: Int = if (uiModeManager != null) {
            val currentModeType = uiModeManager.currentModeType
            if (currentModeType != 1 && currentModeType == 4) A6.b_2.b else 2
        } else {
            2
        }

        when (k4.a_2.a[r.f_2.d(deviceType)]) {
            1 -> isNoOutput = true
            else -> {}
        }

        try {
            objectLog.put("noOutputDevice", isNoOutput)
        } catch (e: JSONException) {
            u0_2.b("Error with setting output device status", e)
        }


        return objectLog
    }

    /**
     * Under the storage lock, calls owner.d(true) and then fetches by the key in owner.b, so code
     * locking the same storage sees both steps together. Returns null when nothing is stored.
     */
    fun takeCachedRequest(): b1.h? {
        val owner = target as T3.p_2
        val b1CacheStorage = owner.d as b1.f_2
        var cachedRequest: b1.c_2?

        synchronized(b1CacheStorage) {
            owner.d(true)
            cachedRequest = b1CacheStorage.f((owner.b as b1.b_2).a)
        }
        return if (cachedRequest != null) {
            b1.h(cachedRequest!!)
        } else null
    }

    companion object {

        /**
         * Drops the six-character gcm.n. prefix for log text, e.g. gcm.n.title becomes title;
         * other keys pass through unchanged.
         */
        @JvmStatic
        fun stripGcmPrefix(param: String): String {
            return if (param.startsWith("gcm.n.")) {
                param.substring(6)
            } else {
                param
            }
        }

        /**
         * True only when gcm.n.e, or its gcm.notification.e spelling, holds exactly "1"; a value
         * of "true" gives false.
         */
        @JvmStatic
        fun isNotificationFlagSet(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }
    }
}
