/*
 * Acts as one multi-purpose delegate whose meaning is fixed by the kind number passed to its
 * constructor, and whose two untyped slots are cast back to the types that kind stored. Each
 * constructor fills the slots for one use: work-database queries and inserts, a cross-process file
 * lock, the persisted installation JSON file, HTTP callback forwarding, stack-trace trimming,
 * emoji span setup, preference-backed properties, gradient colour stops and font result delivery.
 * Methods assume the matching constructor ran, since a slot holding another type fails its cast.
 * Several methods fill an empty slot lazily on first use and reuse it afterwards.
 */
package app.util

import actions.Action
import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.t_2
import androidx.work.v_2
import async.PostedTask
import bytes.ByteSequence
import bytes.DataBuffer
import client.HttpCallback
import client.HttpResponse
import client.RemoteCall
import codec.Serializer
import compat.InsetsListener
import compat.WindowInsetsData
import core.AppHandle
import emoji.EmojiGlyph
import emoji.EmojiSpannable
import emoji.GlyphSpan
import emoji.SpanCallback
import emojitext.EditableFactory
import emojitext.EmojiTextWatcher
import enums.IntEnums
import fonts.FontCallback
import functions.Compute
import futures.SettableResult
import insets.PaddingInsetsListener
import insets.RelativePadding
import install.InstallationEntry
import json.JsonQuoter
import options.SelectOptions
import prefs.PreferenceHolder
import prefs.PropertyDelegate
import reflect.ClassRef
import reflect.Property
import rest.ApiCall
import rest.ApiResponse
import rest.CallWrapper
import rest.CallbackRunnable
import rest.Errors
import rest.ExecutorCall
import rest.HttpCall
import rest.ResponseCallback
import serial.CacheEntry
import serial.ClassValueMap
import serial.SerializerCache
import spans.SpanFactory
import sql.QueryStatement
import text.GroupValueList
import trace.FallbackTrimmer
import typefaces.FailureRunnable
import typefaces.FontResult
import work.Status
import workdb.EntityWriter
import workdb.WorkRecord
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.regex.Matcher
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared holder whose behaviour is selected by [kind]; [first] and [second] hold the state
 * of the selected variant.
 */
open class DynamicDelegate : StackTraceTrimmer, CallWrapper, ResponseCallback, HttpCallback, InsetsListener,
    androidx.work.w_2, PropertyDelegate, SpanCallback, SerializerCache {

    /**
     * Fixed at construction and never reassigned; getValue, setValue and the kind-12 and database
     * constructors branch on it, while most other methods trust the caller to use the right kind.
     */
    @JvmField
    val kind: Int
    /**
     * Its type depends on kind, for example the database, a File, a FileChannel, a callback or a
     * colour array; several methods set it lazily when still null.
     */
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    /**
     * The application context is kept rather than the given one, alongside an empty list, under
     * kind 24.
     */
    constructor(context: Context) {
        kind = 24
        first = ArrayList<Any?>()
        second = context.applicationContext
    }

    /**
     * The arguments are stored crosswise: the second argument goes into first and the first into
     * second.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = second
        this.second = first
    }

    /**
     * Both slots stay null.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Unlike the three-argument form, the slots receive the arguments in the order given;
     * enqueueUniqueWork relies on this so first is the channel and second the lock.
     */
    constructor(first: Any?, second: Any?, kind: Int, marker: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                first = androidx.lifecycle.O_2()
                second = SettableResult()
                // Runs after both slots are set because observeState casts first and second.
                observeState(androidx.work.w_2.c)
            }
            else -> {
                first = HashMap<Any?, Any?>()
                second = null
            }
        }
    }

    /**
     * The query methods and runInTransaction read the database from first; kinds 18, 19 and 20
     * give the writer the numbers 1, 3 and 6, and any other kind gives 0.
     */
    constructor(database: WorkDatabase_Impl, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                first = database
                second = EntityWriter(database, 1)
            }
            19 -> {
                first = database
                second = EntityWriter(database, 3)
            }
            20 -> {
                first = database
                second = EntityWriter(database, 6)
            }
            else -> {
                first = database
                second = EntityWriter(database, 0)
            }
        }
    }

    /**
     * Used by trimStackTrace, which reads the decorators from first and the fallback from second.
     */
    constructor(decorators: Array<StackTraceTrimmer>) {
        kind = 0
        first = decorators
        second = FallbackTrimmer()
    }

    /**
     * first stays null until getInstallationFile builds the File.
     */
    constructor(app: AppHandle) {
        kind = 16
        second = app
    }

    constructor(compute: Compute) {
        kind = 28
        first = compute
        // The map is built with this delegate, which lookupAdapter later reads from second.
        second = ClassValueMap(this)
    }

    constructor(matcher: Matcher, input: String) {
        kind = 14
        // second stays null until groupValues creates the list.
        this.first = matcher
    }

    constructor(editText: EditText) {
        kind = 27
        first = editText
        val watcher = EmojiTextWatcher(editText)
        second = watcher
        // The watcher is attached before the factory is installed, so it is already registered
        // when the factory is swapped.
        editText.addTextChangedListener(watcher)
        // Double-checked creation: the outer check skips the lock once the shared factory exists,
        // and the inner one stops two threads from each making one.
        if (EditableFactory.instance == null) {
            synchronized(EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    val factory = EditableFactory()
                    try {
                        // A failed lookup is swallowed, leaving watcherClass unset, and the
                        // factory is still stored and used.
                        EditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // ignore
                    }
                    EditableFactory.instance = factory
                }
            }
        }
        // Every EditText passed here gets the same shared factory instance.
        editText.setEditableFactory(EditableFactory.instance)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 2
        first = intArrayOf(startColor, centerColor, endColor)
        // Three colours are spread evenly, so the centre colour sits at 0.5, halfway between 0.0
        // and 1.0.
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(startColor: Int, endColor: Int) {
        kind = 2
        first = intArrayOf(startColor, endColor)
        second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Both arrays take their length from colors, so offsets must hold at least as many entries or
     * the loop throws; for colours [a, b] and offsets [0.0, 0.3] the result is [a, b] with [0.0,
     * 0.3].
     */
    constructor(colors: ArrayList<Int>, offsets: ArrayList<Float>) {
        kind = 2
        val size = colors.size
        val number = IntArray(size)
        first = number
        val float = FloatArray(size)
        second = float
        for (i in 0 until size) {
            (first as IntArray)[i] = colors[i]
            (second as FloatArray)[i] = offsets[i]
        }
    }

    override fun applySpanFilter(
        sequence: CharSequence,
        start: Int,
        end: Int,
        glyph: EmojiGlyph,
    ): Boolean {
        // A glyph whose flags include bit 4 gets no span, but true is still returned.
        if ((glyph.flags and 4) > 0) {
            return true
        }

        if (first == null) {
            // The wrapper is created once from the first sequence seen; later calls add spans to
            // it and ignore their own sequence argument. A sequence that is already Spannable is
            // used as is, anything else is copied into a SpannableString.
            first = EmojiSpannable((
                    if (sequence is Spannable) sequence else SpannableString(sequence)
                    ))
        }

        // a span factory is required here
        second as SpanFactory
        val span = GlyphSpan(glyph)
        (first as EmojiSpannable).setSpan(span, start, end, 33)
        // Always true, so a caller never stops early because of this filter.
        return true
    }

    override fun type(): Type? {
        return first as Type?
    }

    override fun getSpannable(): Any? {
        return this.first as EmojiSpannable?
    }

    fun getDefault(property: Property, thisRef: Any?): Any? {
        // The property and receiver are ignored; second is returned unchanged.
        return second
    }

    override fun getValue(property: Property): Any? {
        return when (kind) {
            // Kind 21 reads a long under the key in second; any other kind reads a set using
            // second as the argument.
            21 -> (first as PreferenceHolder).store.readLong(second as String?)
            else -> (first as PreferenceHolder).store.readSet(second as Set<*>?)
        }
    }

    override fun setValue(property: Property, value: Any?) {
        when (kind) {
            1 -> {
                // Kind 1 runs the action only on change by equals, so setting the same value twice
                // runs it once.
                if (second != value) {
                    second = value
                    (first as Action).invoke()
                }
            }
            21 -> {
                // Any Number is accepted and narrowed with toLong, so 3.9 is stored as 3.
                val longValue = (value as Number).toLong()
                (first as PreferenceHolder).store.writeLong(longValue, second as String?)
            }
            else -> {
                val set = value as Set<*>
                (first as PreferenceHolder).store.writeSet(set)
            }
        }
    }

    override fun onFailure(call: RemoteCall, e: IOException) {
        // A failure thrown by the callback is passed to Errors.throwIfFatal, then printed if that
        // returns, so it does not escape into the HTTP client.
        try {
            (first as ResponseCallback).notifyFailure(second as HttpCall, e)
        } catch (t: Throwable) {
            Errors.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * The callback runs on the executor of the call in second, not on the calling thread; the
     * trailing 1 matches failures, where notifySuccess passes 0.
     */
    override fun notifyFailure(call: ApiCall, t: Throwable) {
        (second as ExecutorCall).callbackExecutor.execute(CallbackRunnable(this, first as ResponseCallback?, t, 1))
    }

    override fun onResponse(call: RemoteCall, response: HttpResponse) {
        val callback = first as ResponseCallback
        val httpCall = second as HttpCall
        val parsed: ApiResponse
        try {
            // A parse failure goes to notifyFailure and returns, so notifySuccess is reached only
            // after a successful parse.
            parsed = httpCall.parseResponse(response)
        } catch (e: Throwable) {
            Errors.throwIfFatal(e)
            try {
                callback.notifyFailure(httpCall, e)
            } catch (e2: Throwable) {
                Errors.throwIfFatal(e2)
                e2.printStackTrace()
            }
            return
        }
        try {
            callback.notifySuccess(httpCall, parsed)
        } catch (e3: Throwable) {
            Errors.throwIfFatal(e3)
            e3.printStackTrace()
        }
    }

    override fun notifySuccess(call: ApiCall, response: ApiResponse) {
        (second as ExecutorCall).callbackExecutor.execute(CallbackRunnable(this, first as ResponseCallback?, response, 0))
    }

    override fun lookupAdapter(kClass: ClassRef): Serializer {
        val clazz = Status.classOf(kClass)
        // The class is looked up in the cache map built by the Compute constructor, and the
        // entry's serializer is returned.
        return ((second as ClassValueMap).get(clazz) as CacheEntry).value
    }

    override fun wrapCallback(call: HttpCall): Any {
        val executor = second as Executor?
        return if (executor != null) ExecutorCall(executor, call) else call
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        // Copies the stored padding field by field into a new object, so the listener works on
        // that copy instead of the stored one.
        val initialState = RelativePadding()
        val padding = second as RelativePadding
        initialState.start = padding.start
        initialState.top = padding.top
        initialState.end = padding.end
        initialState.bottom = padding.bottom
        return (first as PaddingInsetsListener).applyInsets(view, insets, initialState)
    }

    fun runInTransaction(record: WorkRecord) {
        val database = first as WorkDatabase_Impl
        database.b()
        database.c()
        try {
            (second as EntityWriter).insert(record)
            database.h()
        } finally {
            database.f()
        }
    }

    fun getDependentWorkIds(prerequisiteId: String?): ArrayList<String?> {
        val statement = QueryStatement.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        // A null id binds SQL NULL, which never matches with =, so the result is then an empty
        // list.
        if (prerequisiteId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, prerequisiteId)
        }
        val database = first as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.g(statement)
        try {
            // Sized to the row count, then one id is added per row from column 0.
            val list = ArrayList<String?>(cursor.getCount())
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            // The cursor is closed before the statement is released, on success and on exception
            // alike.
            cursor.close()
            statement.release()
        }
    }

    fun getLongValue(key: String?): Long? {
        val statement = QueryStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, key)
        val database = first as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.g(statement)
        try {
            // null when no row matches or the stored column is NULL; otherwise the first row's
            // value.
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    fun getTagsForWorkSpecId(workSpecId: String?): ArrayList<String?> {
        val statement = QueryStatement.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        // Null binding works as in getDependentWorkIds, so a null id returns an empty list.
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database = first as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.g(statement)
        try {
            val list = ArrayList<String?>(cursor.getCount())
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            cursor.close()
            statement.release()
        }
    }

    fun groupValues(): List<*> {
        // Created once and cached in second, so each call returns the same list instance.
        if (second == null) {
            second = GroupValueList(this)
        }
        return second as GroupValueList
    }

    override fun trimStackTrace(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer are returned unchanged; a 1500-frame trace goes on to
        // trimming.
        if (stackTrace.size <= 1024) {
            return stackTrace
        }
        // Only the first decorator is tried.
        val decorators = first as Array<StackTraceTrimmer>
        var trace = stackTrace
        // The loop bound is 1, so at most the first decorator runs, even if the array holds more.
        for (i in 0 until 1) {
            val decorator = decorators[i]
            if (trace.size <= 1024) {
                break
            }
            trace = decorator.trimStackTrace(stackTrace)
        }

        // Fallback trimming if a decorator did not trim the stacktrace.
        if (trace.size > 1024) {
            // Example: if the decorator brings 1500 frames down to 1100, the fallback still runs
            // because 1100 is over the limit.
            return (second as FallbackTrimmer).trimStackTrace(trace)
        }

        return trace
    }

    fun deliverResult(result: FontResult) {
        val resultCode = result.resultCode
        val handler = second as Handler
        val callback = first as FontCallback?
        if (resultCode == 0) {
            handler.post(PostedTask(5, callback, result.typeface))
        } else {
            handler.post(FailureRunnable(resultCode, 0, callback))
        }
    }

    /**
     * Writes the installation entry as JSON to a temporary file and renames it over the
     * installation file. Failures are ignored.
     */
    fun writeFid(installation: InstallationEntry) {
        try {
            val obj = JSONObject()
            obj.put("Fid", installation.fid)
            // Status is written as an ordinal number, which the reader turns back into a value by
            // indexing.
            obj.put("Status", IntEnums.ordinalOf(installation.status))
            obj.put("AuthToken", installation.authToken)
            obj.put("RefreshToken", installation.refreshToken)
            obj.put("TokenCreationEpochInSecs", installation.tokenCreationEpochInSecs)
            obj.put("ExpiresInSecs", installation.expiresInSecs)
            obj.put("FisError", installation.fisError)
            val app = second as AppHandle
            app.ensureActive()
            // The temp file is made in filesDir, the same directory as the installation file, so
            // the rename stays within one directory.
            val tempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val outputStream = FileOutputStream(tempFile)
            outputStream.write(obj.toString().toByteArray(Charset.forName("UTF-8")))
            outputStream.close()

            // Move the written file over the installation file.
            if (!tempFile.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (exception: JSONException) {
        } catch (exception: IOException) {
        }
    }

    /**
     * Reads the installation entry from the installation file; a missing or unreadable file
     * is read as an empty JSON object.
     */
    fun getReadablePersistedInstallationEntryValue(): InstallationEntry {
        // The whole file is read in 16384-byte chunks until read returns -1, then parsed as one
        // JSON string.
        val buffer = ByteArrayOutputStream()
        val chunk = ByteArray(16384)
        val contentRead: JSONObject = try {
            FileInputStream(getInstallationFile()).use { file ->
                var read = 0
                while ((file.read(chunk, 0, chunk.size).also { read = it }) >= 0) {
                    buffer.write(chunk, 0, read)
                }
                JSONObject(buffer.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        // Absent keys give null strings, Status 0 and times of 0.
        val fid = contentRead.optString("Fid", null)
        val status = contentRead.optInt("Status", 0)
        val authToken = contentRead.optString("AuthToken", null)
        val refreshToken = contentRead.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = contentRead.optLong("TokenCreationEpochInSecs", 0)
        val expiresInSecs = contentRead.optLong("ExpiresInSecs", 0)
        val fisError = contentRead.optString("FisError", null)
        // The stored Status picks an entry of the array from IntEnums.valuesOf(5) by index; if
        // that entry is 0 a NullPointerException is thrown instead of returning an entry.
        val registrationStatus = IntEnums.valuesOf(5)[status]
        if (registrationStatus == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        val missing = if (registrationStatus == 0) {
            " registrationStatus"
        } else {
            ""
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return InstallationEntry(
            fid,
            registrationStatus,
            authToken,
            refreshToken,
            expiresInSecs,
            tokenCreationEpochInSecs,
            fisError
        )
    }

    /**
     * Built once under the object's lock with the double-checked pattern; a persistence key of abc
     * gives PersistedInstallation.abc.json in filesDir.
     */
    fun getInstallationFile(): File? {
        if (first == null) {
            synchronized(this) {
                if (first == null) {
                    val app = second as AppHandle
                    app.ensureActive()
                    val filesDir = app.context.filesDir
                    val fileName = "PersistedInstallation." + (second as AppHandle).getPersistenceKey() + ".json"
                    first = File(filesDir, fileName)
                }
            }
        }
        return first as File?
    }

    /**
     * The lock is released before its channel is closed; an IOException from either is logged, and
     * if release fails the channel is left unclosed.
     */
    fun releaseLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    fun observeState(state: Status) {
        (first as androidx.lifecycle.O_2).k(state)
        val future = second as SettableResult
        if (state is v_2) {
            future.set(state)
        } else if (state is t_2) {
            future.setException(state.d)
        }
    }

    companion object {

        /**
         * Opens and locks the generatefid.lock file; returns null if that fails.
         */
        @JvmStatic
        fun enqueueUniqueWork(context: Context): DynamicDelegate? {
            var fileChannel: FileChannel? = null
            var fileLock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                val randomAccessFile = RandomAccessFile(file, "rw")
                fileChannel = randomAccessFile.channel
                // lock() blocks until no other holder has the file, so callers wait here instead
                // of failing when the lock is busy.
                fileLock = fileChannel.lock()
                return DynamicDelegate(fileChannel, fileLock, 13, false)
            } catch (ex: IOException) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    ex
                )
            } catch (ex: Error) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    ex
                )
            } catch (overlappingLockException: OverlappingFileLockException) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    overlappingLockException
                )
            }
            // Reached only after a failure; whichever of the lock and channel were obtained are
            // released, errors ignored, and null is returned.
            try {
                fileLock?.release()
            } catch (ex: IOException) {
            }
            try {
                fileChannel?.close()
            } catch (ex: IOException) {
            }
            return null
        }

        @JvmStatic
        fun fromNames(vararg names: String?): DynamicDelegate = try {
            val symbols = arrayOfNulls<ByteSequence>(names.size)
            val buffer = DataBuffer()
            for (i in names.indices) {
                // Each name is written quoted, the first byte written is read off and dropped, and
                // the remaining buffered bytes become that name's byte sequence, which also
                // empties the buffer for the next name.
                JsonQuoter.writeQuoted(buffer, names[i])

                buffer.readByte()
                symbols[i] = buffer.readByteString(buffer.size)
            }
            // Keeps a copy of the names array, so later changes to the caller's array do not reach
            // it.
            DynamicDelegate(names.clone(), SelectOptions.of(symbols), 7, false)
        } catch (e: IOException) {
            // An IOException from the buffer is rethrown as AssertionError rather than declared to
            // callers.
            throw AssertionError(e)
        }
    }
}
