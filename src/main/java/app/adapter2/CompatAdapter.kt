/*
 * Bundles many unrelated callback and adapter roles into one class. Each method casts target to
 * the one type it needs, so calling a method on an instance built for another role fails with
 * ClassCastException. Constructors set type and target, and type is read only by the constructor
 * taking a type and by onAdLoaded, where it picks the cast for the stored value. Call callbacks
 * resume the continuation held in target, and the image methods read the loader in target to build
 * cache keys and to look up and validate cached bitmaps. The WebView, menu, navigation and Vungle
 * methods forward to whatever object target holds.
 */
package app.adapter2

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import callbacks.BoundCallback
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import java.lang.reflect.Type
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import retrofit2.HttpException

/**
 * 多用途的回调与适配器；[type] 决定 [target] 所扮演的角色。
 */
open class CompatAdapter : C6.e_2, C6.f_2, j.i_2, I4.b_2, L0.y_2, OnUserEarnedRewardListener,
    k.f0_2, k.d1_2, com.vungle.ads.u_2, j.v_2 {

    /**
     * Role code set by the constructor; the dedicated constructors fix it at 27, 28 or 21,
     * collectionInfo uses 11, and onAdLoaded branches on 8 and 12.
     */
    @JvmField
    val type: Int

    @JvmField
    var target: Any? = null

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Image-loader role: type 27 with the loader as target, which both findCachedValue and
     * buildCacheKey read; cache is not stored.
     */
    constructor(imageLoader: Z0.j_2, cache: I0.c_2) {
        type = 27
        target = imageLoader
    }

    /**
     * Type 4 leaves target null; every other type starts with a new empty HashSet as target.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            4 -> {}
            else -> target = HashSet<Any>()
        }
    }

    /**
     * Type 28 keeps a mutable copy of parameters.i, so later edits to either map do not reach the
     * other.
     */
    constructor(parameters: j1.l_2) {
        type = 28
        target = parameters.i.toMutableMap()
    }

    /**
     * Type 21 stores the A3.a_2 wrapper of the field, not the field itself.
     */
    constructor(text: EditText) {
        type = 21
        target = A3.a_2(text)
    }

    override fun a(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * A j.C_2 menu first gets menu.z.k().c(false), then the close is forwarded to the presenter's
     * callback m; with no callback nothing is forwarded.
     */
    override fun b(menu: j.k_2, allMenusAreClosing: Boolean) {
        if (menu is j.C_2) {
            menu.z.k().c(false)
        }
        val callback = (target as k.k_2).m
        if (callback != null) {
            callback.b(menu, allMenusAreClosing)
        }
    }

    override fun c(): Type {
        return target as Type
    }

    /**
     * The factory's raw provider is passed with the boundary interface class to A6.b_2.e and the
     * result cast to that interface; getStatics and getWebkitToCompatConverter follow the same
     * pattern.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return A6.b_2.e(
            WebViewProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * Returns the cached entry for key only if it exists and passes the config and size checks
     * below, else null. Example: with inexact size allowed, a 200x100 bitmap, a 100-wide target
     * and a multiplier of 0.5 give |100 - 200*0.5| = 0 <= 1, so the entry is reused.
     */
    fun findCachedValue(request: j1.h, key: h1.a_2, size: k1.f_2, scale: Int): h1.b_2? {
        // The whole lookup is skipped when this check on request.z fails.
        if (!com.google.android.gms.internal.ads.a_2.d(request.z)) {
            return null
        }
        val memoryCache = (target as Z0.j_2).b.value as h1.c_2?
        var cached: h1.b_2?
        if (memoryCache != null) {
            // The primary store is tried first; weakCache is consulted only on a miss, and its
            // lock is held while its map and counter are touched.
            cached = memoryCache.a.o(key)
            if (cached == null) {
                val weakCache = memoryCache.b
                synchronized(weakCache) {
                    // Entries for the key are scanned in list order, and the first whose reference
                    // still yields a bitmap wins, paired with that entry's extras c.
                    val entries = (weakCache.k as LinkedHashMap<*, *>)[key] as ArrayList<*>?
                    cached = null
                    if (entries != null) {
                        for (index in 0 until entries.size) {
                            val entry = entries[index] as h1.f_2
                            val bitmap = entry.b.get() as Bitmap?
                            val value = if (bitmap != null) h1.b_2(bitmap, entry.c) else null
                            if (value != null) {
                                cached = value
                                break
                            }
                        }
                        // The post-increment compares the old count, so weakCache.a() runs when
                        // the counter stood at 10 or more before this lookup raised it.
                        if (weakCache.j++ >= 10) {
                            weakCache.a()
                        }
                    }
                }
            }
        } else {
            cached = null
        }
        val result = cached
        if (result != null) {
            val bitmap = result.a
            val config = bitmap.config
            val valid: Boolean
            // A bitmap with a null config is checked as ARGB_8888; failing this request check
            // rejects the entry whatever its size.
            if (I0.c_2.A(request, config ?: Bitmap.Config.ARGB_8888)) {
                val isSampled = result.b["coil#is_sampled"] as? Boolean ?: false
                // For the k1.f_2.c size only an unsampled entry qualifies.
                if (size == k1.f_2.c) {
                    valid = !isSampled
                } else {
                    // Keys built with transformations carry the size string written by
                    // buildCacheKey, so such an entry matches only an identical size string.
                    val transformationSize = key.j["coil#transformation_size"] as String?
                    if (transformationSize != null) {
                        valid = transformationSize == size.toString()
                    } else {
                        val width = bitmap.width
                        val height = bitmap.height
                        val widthDimension = size.a
                        // Dimensions that are not k1.a_2 become Int.MAX_VALUE, which the exact
                        // branch treats as matching any bitmap dimension.
                        val dstWidth = if (widthDimension is k1.a_2) widthDimension.a else Int.MAX_VALUE
                        val heightDimension = size.b
                        val dstHeight = if (heightDimension is k1.a_2) heightDimension.a else Int.MAX_VALUE
                        val multiplier = b3.b_2.h(width, height, dstWidth, dstHeight, scale)
                        val allowInexactSize = o1.d_2.a(request)
                        // The entry is accepted when either axis lands within one pixel of the
                        // target after capping the multiplier at 1.0 (inexact), or when both axes
                        // are unbounded or within one pixel (exact). Otherwise it is accepted
                        // unless exact size is required with a multiplier other than 1.0, or the
                        // multiplier exceeds 1.0 on a sampled bitmap.
                        valid = run sizeCheck@{
                            if (allowInexactSize) {
                                val downsample = if (multiplier > 1.0) 1.0 else multiplier
                                if (Math.abs(dstWidth - width * downsample) <= 1.0 ||
                                    Math.abs(dstHeight - downsample * height) <= 1.0
                                ) {
                                    return@sizeCheck true
                                }
                            } else if ((dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || Math.abs(dstWidth - width) <= 1) &&
                                (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || Math.abs(dstHeight - height) <= 1)
                            ) {
                                return@sizeCheck true
                            }
                            !(multiplier != 1.0 && !allowInexactSize || multiplier > 1.0 && isSampled)
                        }
                    }
                }
            } else {
                valid = false
            }
            if (valid) {
                return result
            }
        }
        return null
    }

    /**
     * Difference m minus l, clamped at zero: m 300 and l 120 give 180, while m 100 and l 120 give
     * 0.
     */
    fun sheetOffset(): Int {
        val behavior = target as SideSheetBehavior<*>
        return Math.max(0, behavior.m - behavior.l)
    }

    /**
     * A failed call resumes the continuation in target with the throwable, so the suspended caller
     * sees it thrown.
     */
    override fun f(call: C6.c_2, e: Throwable) {
        (target as P5.l_2<Any?>).resumeWith(Result.failure(e))
    }

    /**
     * A null target does nothing; otherwise the keyboard is hidden through the view's window token
     * with no flags.
     */
    fun hideKeyboard() {
        val view = target as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return A6.b_2.e(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return A6.b_2.e(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * Uses the first keyer whose registered class accepts the runtime class of data and which
     * returns a non-null string; if none does, the result is null. Transformations add one extra
     * per index plus the size string that findCachedValue compares.
     */
    fun buildCacheKey(request: j1.h, data: Any, options: j1.k_2, eventListener: Z0.c_2): h1.a_2? {
        val keyers = (target as Z0.j_2).e.c
        var baseKey: String? = null
        for (position in 0 until keyers.size) {
            val pair = keyers[position] as Pair<*, *>
            val keyer = pair.first as f1.b_2
            if ((pair.second as Class<*>).isAssignableFrom(data.javaClass)) {
                baseKey = keyer.a(data, options)
                if (baseKey != null) {
                    break
                }
            }
        }
        if (baseKey == null) {
            return null
        }
        val parameters = request.t.i
        val memoryCacheKeys: Map<String, String>
        if (parameters.isEmpty()) {
            memoryCacheKeys = emptyMap()
        } else {
            memoryCacheKeys = LinkedHashMap()
            val iterator = parameters.entries.iterator()
            if (iterator.hasNext()) {
                // 任一请求参数都会在这里抛出 ClassCastException。
                iterator.next().value!!
                throw ClassCastException()
            }
        }
        val transformations = request.f
        // With no transformations and no extras, the key carries an empty map.
        if (transformations.isEmpty() && memoryCacheKeys.isEmpty()) {
            return h1.a_2(baseKey, emptyMap<String, String>())
        }
        val extras = memoryCacheKeys.toMutableMap()
        if (transformations.isNotEmpty()) {
            for (position in 0 until transformations.size) {
                val transformation = transformations[position] as m1.a_2
                extras[com.google.android.gms.internal.ads.a_2.i(position, "coil#transformation_")] = transformation.a
            }
            // Written only when transformations exist; for keys without it, findCachedValue falls
            // back to comparing dimensions.
            extras["coil#transformation_size"] = options.d.toString()
        }
        return h1.a_2(baseKey, extras)
    }

    override fun j(menu: j.k_2) {}

    /**
     * Items map to pager pages 0 to 3, each switched with false as the second argument. A null
     * listener returns false for every item, and the listener must be a BoundCallback whose
     * receiver is MainActivity.
     */
    override fun k(menu: j.k_2, item: MenuItem): Boolean {
        val listener = (target as BottomNavigationView).m
        // 仅当条目 id 未知时返回 true。
        var unhandled = false
        if (listener != null) {
            val activity = (listener as BoundCallback).receiver as MainActivity
            when (item.itemId) {
                R.id.nav_main -> activity.getPager().b(0, false)
                R.id.nav_server -> activity.getPager().b(1, false)
                R.id.nav_blacklist -> activity.getPager().b(2, false)
                R.id.nav_more -> activity.getPager().b(3, false)
                else -> unhandled = true
            }
        }
        return unhandled
    }

    /**
     * Returns the C6.g_2 wrapper at once after registering V0.f_2(future, 2) on the call through
     * call.c, so completion arrives later through that callback.
     */
    override fun m(call: C6.u_2): Any {
        val future = C6.g_2(call)
        call.c(V0.f_2(future, 2))
        return future
    }

    /**
     * The view becomes GONE only when it has a parent, but a(0) on target runs in both cases.
     */
    fun hide(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as R2.h).a(0)
    }

    /**
     * The root menu returns false without touching the presenter. Any other menu must be a j.C_2;
     * its A.a is saved into presenter.G, and then the callback, if there is one, decides the
     * result.
     */
    override fun o(menu: j.k_2): Boolean {
        val presenter = target as k.k_2
        val rootMenu = presenter.k
        if (menu === rootMenu) {
            return false
        }
        presenter.G = (menu as j.C_2).A.a
        val callback = presenter.m
        return if (callback != null) callback.o(menu) else false
    }

    /**
     * Each Vungle event looks up the mediation listener through VungleInterstitialAdapter.k and is
     * dropped when that listener is null; ad start maps to onAdOpened and ad end to onAdClosed.
     */
    override fun onAdClicked(ad: com.vungle.ads.i_2) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClicked(adapter)
        }
    }

    override fun onAdEnd(ad: com.vungle.ads.i_2) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClosed(adapter)
        }
    }

    override fun onAdFailedToLoad(ad: com.vungle.ads.i_2, e: VungleError) {
        val adError = VungleMediationAdapter.getAdError(e)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdFailedToLoad(adapter, adError)
        }
    }

    /**
     * Play failures are only logged and never forwarded to the mediation listener, unlike load
     * failures.
     */
    override fun onAdFailedToPlay(ad: com.vungle.ads.i_2, e: VungleError) {
        val adError = VungleMediationAdapter.getAdError(e)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    override fun onAdImpression(ad: com.vungle.ads.i_2) {}

    override fun onAdLeftApplication(ad: com.vungle.ads.i_2) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLeftApplication(adapter)
        }
    }

    /**
     * Every branch stores holder.j in the K4.a_2 map under the I4.c_2 key, and type only chooses
     * the cast: type 8 needs an L4.f_2, type 12 a P4.d_2, and any other type a T4.c_2.
     */
    override fun onAdLoaded() {
        when (type) {
            8 -> {
                val holder = target as I.l_2
                (holder.l as K4.a_2).b.put((holder.k as I4.c_2).a, holder.j as L4.f_2)
            }
            12 -> {
                val holder = target as I.l_2
                (holder.l as K4.a_2).b.put((holder.k as I4.c_2).a, holder.j as P4.d_2)
            }
            else -> {
                val holder = target as I.l_2
                (holder.l as K4.a_2).b.put((holder.k as I4.c_2).a, holder.j as T4.c_2)
            }
        }
    }

    override fun onAdStart(ad: com.vungle.ads.i_2) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdOpened(adapter)
        }
    }

    override fun onUserEarnedReward(item: RewardItem) {
        (target as P4.f_2).c.onUserEarnedReward()
    }

    /**
     * A successful response with a body resumes with that body. A successful response with a null
     * body fails with KotlinNullPointerException, naming the declaring class and method from the
     * request's C6.o_2 tag. Any other response fails with HttpException.
     */
    override fun p(call: C6.c_2, response: C6.O_2) {
        val successful = response.a.f()
        val continuation = target as P5.l_2<Any?>
        if (successful) {
            val body = response.b
            if (body == null) {
                val request = call.e()
                // The !! means a request without a C6.o_2 entry throws here instead of resuming
                // the continuation.
                val invocation = C6.o_2::class.java.cast(request.e[C6.o_2::class.java])!!
                val method = invocation.a
                val declaringClass = method.declaringClass
                val message = "Response from " + declaringClass.name + "." + method.name +
                    " was null but response body type was declared as non-null"
                continuation.resumeWith(Result.failure(KotlinNullPointerException(message)))
            } else {
                continuation.resumeWith(Result.success(body))
            }
        } else {
            continuation.resumeWith(Result.failure(HttpException(response)))
        }
    }

    override fun onAdLoaded(ad: com.vungle.ads.i_2) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLoaded(adapter)
        }
    }

    companion object {
        /**
         * Volatile, so a write made on one thread is visible to readers on other threads.
         */
        @Volatile
        @JvmField
        var instance: CompatAdapter? = null

        @JvmStatic
        fun successResultFromCache(dataSource: e1.k_2?, request: j1.h, key: h1.a_2, value: h1.b_2): j1.n {
            val drawable = BitmapDrawable(request.a.resources, value.a)
            val extras = value.b
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            // True only when a data source is given and its g flag is set.
            val isPlaceholderCached = dataSource != null && dataSource.g
            return j1.n(drawable, request, 1, key, diskCacheKey, isSampled, isPlaceholderCached)
        }

        @JvmStatic
        fun collectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): CompatAdapter {
            return CompatAdapter(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 11)
        }
    }
}
