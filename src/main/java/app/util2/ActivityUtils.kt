@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.datastore.core.DataMigration
import androidx.datastore.core.InitializerApi
import androidx.fragment.app.FragmentActivity
import androidx.savedstate.SavedStateRegistryOwner
import androidx.webkit.internal.ApiFeature
import appinfo.AppContextHolder
import checks.Preconditions
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.google.common.collect.ImmutableSet
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import component.ComponentEntryPoint
import contexts.ViewBindingUtils
import entrypoints.EntryPointAccessor
import java.io.IOException
import java.io.Serializable
import java.net.Socket
import java.net.SocketException
import java.nio.channels.SocketChannel
import java.util.Collections
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Protocol
import sockets.SocketOptions

object ActivityUtils {

    const val ZERO = 0
    fun getUnsignedElement(i: Int, obj: Any): Int {
        // Byte and short elements are masked so they read back unsigned, e.g. a stored byte 0xFF
        // reads as 255, not -1.
        return if (obj is ByteArray) obj[i].toInt() and 255 else if (obj is ShortArray) obj[i]
            .toInt() and 65535 else (obj as IntArray)[i]
    }

    fun setArrayElement(i: Int, i2: Int, obj: Any) {
        // Values are narrowed without checks, so callers must keep them within the element's
        // unsigned range.
        if (obj is ByteArray) obj[i] =
            i2.toByte() else if (obj is ShortArray) obj[i] = i2.toShort() else (obj as IntArray)[i] =
            i2
    }

    fun handleVolumeChange(handler: SendChannel<VolumeSettingsChange>, change: VolumeSettingsChange) {
        // Blocks the calling thread while the channel is full; the send result is ignored, so a
        // closed channel drops the change.
        handler.trySendBlocking(change)
    }


    fun wrapNumber(number: Number): JsonPrimitive {
        // Numbers are marked as unquoted literals.
        return JsonLiteral(number, false)
    }

    fun wrapString(str: String?): JsonPrimitive {
        // A null string becomes JsonNull; non-null strings are marked as quoted string content.
        return if (str == null) JsonNull else JsonLiteral(
            str,
            true
        )
    }

    /**
     * Checks run from attachment through visibility to alpha and return the first reason found;
     * null means none applied. Only this view's own flags are checked, and only an alpha of
     * exactly 0 counts.
     */
    fun getViewHiddenReason(view: View): String? {
        if (!view.isAttachedToWindow()) {
            return "notAttached"
        }
        val visibility: Int = view.getVisibility()
        if (visibility == View.GONE) {
            return "viewGone"
        }
        if (visibility == View.INVISIBLE) {
            return "viewInvisible"
        }
        if (visibility != View.VISIBLE) {
            return "viewNotVisible"
        }
        return if (view.getAlpha() != 0.0f) null else "viewAlphaZero"
    }

    fun getViewHiddenCause(view: View): String? {
        if (!view.isAttachedToWindow()) {
            return "notAttached"
        }
        val visibility: Int = view.getVisibility()
        if (visibility == View.GONE) {
            return "viewGone"
        }
        if (visibility == View.INVISIBLE) {
            return "viewInvisible"
        }
        if (visibility != View.VISIBLE) {
            return "viewNotVisible"
        }
        return if (view.getAlpha() != 0.0f) null else "viewAlphaZero"
    }

    /**
     * All migrations run in list order inside one updateData call, each seeing the previous one's
     * output.
     */
    suspend fun <T> forEachSuspending(list: List<DataMigration<T>>, dataUpdater: InitializerApi<T>) {
        val list2: MutableList<suspend () -> Unit> =
            java.util.ArrayList<suspend () -> Unit>()
        dataUpdater.updateData { startingData ->
            var data = startingData
            for (migration in list) {
                if (migration.shouldMigrate(data)) {
                    // Cleanups are queued only for migrations that ran, and run only after
                    // updateData has finished.
                    list2.add { migration.cleanUp() }
                    data = migration.migrate(data)
                }
            }
            data
        }
        // Every cleanup is attempted; the first failure is rethrown with later ones attached as
        // suppressed.
        var th: Throwable? = null
        for (cleanUp in list2) {
            try {
                cleanUp.invoke()
            } catch (th2: Throwable) {
                if (th == null) {
                    th = th2
                } else {
                    th.addSuppressed(th2)
                }
            }
        }
        if (th != null) {
            throw th
        }
    }

    @Throws(SocketException::class)
    fun applySocketOptions(channel: SocketChannel, options: SocketOptions) {
        val socket: Socket = channel.socket()
        socket.reuseAddress = false
        val l: Number?
        val i: Int = options.soLinger
        // A negative soLinger leaves the socket's linger setting untouched.
        l = if (i >= 0) Integer.valueOf(i) else null
        if (l != null) {
            socket.setSoLinger(true, l.toInt())
        }
        // A null keepAlive keeps the socket's default.
        val kotlin7: Boolean? = options.keepAlive
        if (kotlin7 != null) {
            socket.keepAlive = kotlin7
        }
        socket.tcpNoDelay = options.tcpNoDelay
    }

    fun buildClassDescriptor(
        serialName: String,
        vararg elementDescriptors: SerialDescriptor,
        builder: (ClassSerialDescriptorBuilder) -> Unit
    ): SerialDescriptorImpl {
        require(!serialName.isBlank()) { "Blank serial names are prohibited" }
        val classDescriptorBuilder = ClassSerialDescriptorBuilder(serialName)
        builder.invoke(classDescriptorBuilder)
        return SerialDescriptorImpl(
            serialName,
            StructureKind.CLASS,
            classDescriptorBuilder.elementNames.size,
            elementDescriptors.toList(),
            classDescriptorBuilder
        )
    }

    fun buildSerialDescriptor(
        serialName: String,
        kind: HiltFactoryHelper,
        vararg typeParameters: SerialDescriptor,
        builder: (ClassSerialDescriptorBuilder) -> Unit
    ): SerialDescriptorImpl {
        require(!serialName.isBlank()) { "Blank serial names are prohibited" }
        // Class kinds must go through buildClassDescriptor.
        require(kind != StructureKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
        val classDescriptorBuilder = ClassSerialDescriptorBuilder(serialName)
        builder.invoke(classDescriptorBuilder)
        return SerialDescriptorImpl(
            serialName,
            kind,
            classDescriptorBuilder.elementNames.size,
            typeParameters.toList(),
            classDescriptorBuilder
        )
    }

    /**
     * Picks the narrowest element type for i slots: 256 gives ByteArray, 512 gives ShortArray,
     * 131072 gives IntArray.
     */
    fun createPowerOfTwoArray(i: Int): Any? {
        require(!(i < 2 || i > 1073741824 || Integer.highestOneBit(i) != i)) {
            ("must be power of 2 between 2^1 and 2^30: " + i)
        }
        if (i <= 256) {
            return ByteArray(i)
        }
        return if (i > 65536) IntArray(i) else ShortArray(i)
    }

    fun checkElementType(element: JsonElement, typeName: String): Nothing {
        throw IllegalArgumentException("Element " + element::class + " is not a " + typeName)
    }

    @Throws(IOException::class)
    fun parseProtocol(str: String): Protocol {
        var protocol: Protocol
        if (str == "http/1.0") {
            protocol = Protocol.HTTP_1_0
        } else if (str == "http/1.1") {
            protocol = Protocol.HTTP_1_1
        } else if (str == "h2_prior_knowledge") {
            protocol = Protocol.H2_PRIOR_KNOWLEDGE
        } else if (str == "h2") {
            protocol = Protocol.HTTP_2
        } else if (str == "quic") {
            protocol = Protocol.QUIC
        } else {
            if (str != "spdy/3.1") {
                throw java.io.IOException("Unexpected protocol: $str")
            }
            protocol = Protocol.SPDY_3
        }
        return protocol
    }


    fun getBitmapSize(bitmap: Bitmap): Int {
        // A recycled bitmap throws IllegalStateException before its size is read.
        check(!bitmap.isRecycled) { "Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.width + " x " + bitmap.height + "] + " + bitmap.config }
        try {
            // allocationByteCount can exceed the pixel data size when a bitmap's memory is reused.
            return bitmap.allocationByteCount
        } catch (e: java.lang.Exception) {
            // Fall back to width * height * bytes per pixel of the config
            val bytesPerPixel: Int
            val width: Int = bitmap.width * bitmap.height
            val config: Bitmap.Config? = bitmap.config
            // A null or unlisted config counts as 4 bytes, e.g. 100 x 50 ARGB_8888 gives 5000 * 4
            // = 20000. RGBA_F16 is only compared on API 26 and above.
            bytesPerPixel =
                if (config == Bitmap.Config.ALPHA_8) 1 else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) 2 else if (Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.RGBA_F16) 8 else 4
            return width * bytesPerPixel
        }
    }


    fun JsonPrimitive.toBooleanOrNull(): Boolean? {
        val str: String = this.content
        // Matches "true" and "false" case-insensitively; any other content, including "1", gives
        // null.
        return if (java.lang.Boolean.parseBoolean(str)) true else if ("false".equals(
                str,
                ignoreCase = true
            )
        ) false else null
    }


    fun loadEmojiConsistencySet(): Set<IntArray> {
        return try {
            // Looked up by reflection so a missing class or method gives an empty set instead of
            // failing.
            val invoke: Any? = Class.forName("android.text.EmojiConsistency")
                .getMethod("getEmojiConsistencySet").invoke(null as Any?)
            if (invoke == null) {
                return Collections.emptySet()
            }
            val ints = invoke as Set<*>
            // One element that is not an IntArray makes the whole result empty.
            for (item in ints) {
                if (item !is IntArray) {
                    return Collections.emptySet()
                }
            }
            ints as Set<IntArray>
        } catch (unused: Throwable) {
            Collections.emptySet()
        }
    }


    fun View.getLocationOnScreen (): Point {
        val intArray = intArrayOf(ZERO, ZERO)
        this.getLocationOnScreen(intArray)

        return Point(intArray[ZERO],intArray[ZERO + 1])
    }


    fun isFeatureSupported(featureName: String): Boolean {
        val features = ApiFeature.values()
            .filterTo(HashSet()) { it.publicFeatureName == featureName }
        // An unknown feature name throws rather than reporting unsupported.
        if (features.isEmpty()) {
            throw RuntimeException("Unknown feature $featureName")
        }
        return features.any { it.isSupportedByFramework() || it.isSupportedByWebView() }
    }

    fun isFragmentContextFixDisabled(context: Context): Boolean {
        EntryPointAccessor.get(ComponentEntryPoint::class.java, ViewBindingUtils.unwrap(context.applicationContext)) as ComponentEntryPoint
        val flags: Set<Boolean> = ImmutableSet.of()
        Preconditions.checkState(flags.size <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.")
        // With no flag bound, the result defaults to true.
        if (flags.isEmpty()) {
            return true
        }
        return flags.iterator().next()
    }


    fun isHardwareConfig(config: Bitmap.Config?): Boolean {
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE
    }

    /**
     * Takes mask's bits where bits is set and base's elsewhere, e.g. base 0xA3, mask 0x05, bits
     * 0x0F gives 0xA5.
     */
    fun mergeBits(base: Int, mask: Int, bits: Int): Int {
        return base and bits.inv() or (mask and bits)
    }


    // Finds the entry matching k (and k2 when values are given) and unlinks it from its bucket chain.
    fun findEntryIndex(k: Any?, k2: Any?, m: Int, container: Any, conflicts: IntArray, keys: Array<Any?>, values: Array<Any?>?) : Int {
        // Bucket slots in container and links in conflicts hold one-based entry indices, so 0
        // means "empty" or "end of chain".
        val hash = HiltFactoryHelper.hash(k)
        val mask = hash and m
        var curIndex = getUnsignedElement(mask, container)

        if (curIndex == ZERO)
            return -1
        
        // Hash bits above m are kept in each conflicts entry and compared first, so keys are only
        // compared with equals when those bits already agree.
        val hashPrefix = (hash and m.inv())
        var conflictIndex = -1
        do {
            curIndex -= 1
            val curHashPrefix = conflicts[curIndex] and m.inv()
            if (curHashPrefix == hashPrefix && k == keys[curIndex] && (values == null || k2 == values[curIndex])) {
                val next = conflicts[curIndex] and m
                if (conflictIndex == -1) {
                    // The match is the chain head, so the bucket slot now points straight at its
                    // successor.
                    setArrayElement(mask, next, container)
                } else {
                    // Only the link bits under m are replaced; the predecessor keeps its own
                    // stored hash bits.
                    conflicts[conflictIndex] = mergeBits(conflicts[conflictIndex], next, m)
                }
                return curIndex
            } else {
                val next = conflicts[curIndex] and m
                // A zero link ends the chain without a match.
                if (next == 0) {
                    return -1
                }
                conflictIndex = curIndex
                curIndex = next
            }
        } while (true)
    }


    fun Context.sendBroadcastMessage(action: String?, key: Int, content: Serializable?) {
        try {
            val intent = Intent()
            intent.action = action
            // Restricting the package keeps the broadcast inside this app.
            intent.setPackage(AppContextHolder.appPackage())
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun sendServiceBroadcast(key: Int, ctx: Context) {
        ctx.sendBroadcastMessage("com.galvino.core.v2ray.action.service", key, "")

    }

    fun sendActivityBroadcast(ctx: Service, key: Int, r: Serializable?) {
        ctx.sendBroadcastMessage("com.galvino.core.v2ray.action.activity", key, r)

    }

    fun setBackPressedCallbackTag(view: View, callback: OnBackPressedDispatcherOwner?) {
        view.setTag(2131297139, callback)
    }


    fun setCustomTag(view: View,customTag: SavedStateRegistryOwner?) {
        view.setTag(2131297140,customTag)
    }

    fun FragmentActivity.startDiagnosticsActivity() {
        this.startActivity(Intent(this, DiagnosticsActivity::class.java))
    }

}
