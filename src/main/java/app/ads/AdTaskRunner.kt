/*
 * Implements several callback interfaces in one class, and each callback casts owner and payload
 * to the types it expects, so the constructor arguments must match the callback that will run.
 * Where one method serves different jobs, kind picks the job: 4 selects the Context branch of c,
 * and 7 selects the delete branch of execute. apply reads events and their event_metadata rows
 * from a database. onConsentInfoUpdateSuccess expects the shape the secondary constructor builds,
 * with a parent runner as owner and an activity as payload.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import com.galvino.vpn.ui.MainActivity
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzbl
import com.google.android.gms.internal.consent_sdk.zzbm
import com.google.android.gms.internal.consent_sdk.zzcr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import java.util.HashMap
import java.util.HashSet

internal class AdTaskRunner(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : W2.e_2, OnCompleteListener<Any?>, Continuation<Any?, Any?>, l3.d_2<Any?>, M3.a_2<Any?>, o2.a_2<Any?>,
    n2.f_2<SQLiteDatabase, Any?> {

    /**
     * Uses kind 1, with the parent runner as owner and the activity as payload.
     */
    constructor(activity: MainActivity, parent: AdTaskRunner) : this(1, parent, activity)

    override fun apply(database: SQLiteDatabase): Any? {
        val store = owner as n2.h
        val config = store.l
        val limit = config.b
        val transportContext = payload as g2.j_2
        val list = store.h(database, transportContext, limit)
        // Fill the remaining capacity with events of the other priorities
        for (priority in d2.d_2.values()) {
            if (priority != transportContext.c) {
                // This is recomputed on each pass because the list grows. With a limit of 10 and 6
                // events from the first query, the next priority is asked for 4; if it returns 4,
                // remaining becomes 0 and the loop stops.
                val remaining = config.b - list.size
                if (remaining <= 0) {
                    break
                }
                list.addAll(store.h(database, transportContext.b(priority), remaining))
            }
        }
        val map = HashMap<Long, MutableSet<n2.g_2>>()
        // Joins the loaded event ids with commas, so ids 3 and 7 give "event_id IN (3,7)".
        val builder = StringBuilder("event_id IN (")
        for (index in 0 until list.size) {
            builder.append((list[index] as n2.b_2).a)
            if (index < list.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            builder.toString(),
            null, null, null, null
        )
        // The finally block closes the cursor even if a read throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Groups rows by event id, and because the values are sets, duplicate name and
                // value pairs collapse into one.
                var set = map[eventId]
                if (set == null) {
                    set = HashSet()
                    map[eventId] = set
                }
                set.add(n2.g_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // Attach the stored metadata to each loaded event
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as n2.b_2
            // Events that have no metadata rows keep their original object.
            if (!map.containsKey(event.a)) {
                continue
            }
            val eventBuilder = event.c.c()
            val id = event.a
            for (metadata in map[id]!!) {
                eventBuilder.a(metadata.a, metadata.b)
            }
            // iterator.set replaces the event at its own position, so the list keeps its order and
            // size.
            iterator.set(n2.b_2(id, event.b, eventBuilder.b()))
        }
        return list
    }

    /**
     * Forwards the same provider to owner first and then to payload.
     */
    override fun b(provider: M3.b_2<Any?>) {
        (owner as M3.a_2<Any?>).b(provider)
        (payload as M3.a_2<Any?>).b(provider)
    }

    override fun c(binding: C6.S_2): Any? {
        // Kind 4 pairs the owner string with a value read through the Context that the binding
        // supplies, and the payload's i field selects which value.
        if (kind == 4) {
            val t = owner as String
            val t2 = payload as D3.c_2
            val context = binding.a(Context::class.java) as Context

            // For example, i of 19 gives the target SDK as text, 20 the minimum SDK, 21 a
            // device-type word, and any other value uses the installer package name.
            val value = when (t2.i) {
                19 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                20 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
                21 -> {
                    val sdk = Build.VERSION.SDK_INT
                    when {
                        // The checks run in order, so the first matching feature wins; embedded is
                        // checked only on API 26 or later, and no match gives an empty string.
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        sdk >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                }
                else -> {
                    val installer =
                        context.packageManager.getInstallerPackageName(context.packageName)
                    // A null installer gives an empty string instead of calling
                    // FirebaseCommonRegistrar.a.
                    if (installer != null) FirebaseCommonRegistrar.a(installer) else ""
                }
            }
            return V3.a_2(t, value)
        }

        // The other kinds run t2.f.c inside a trace section named by owner, and finally ends the
        // section even if the call throws, so begin and end stay paired on this thread.
        val t = owner as String
        val t2 = payload as l3.b_2
        return try {
            Trace.beginSection(t)
            t2.f.c(binding)
        } finally {
            Trace.endSection()
        }

    }

    override fun onConsentInfoUpdateSuccess() {
        val activity = payload as MainActivity
        val task1 = ConsentFormDismissedHandler(owner as AdTaskRunner)
        // When ads can already be requested, the handler runs directly with null; otherwise the
        // same handler is passed to both callbacks given to zzc.zzb.
        if (zza.zza(activity).zzb().canRequestAds()) {
            task1.onConsentFormDismissed(null)
        } else {
            val zzc = zza.zza(activity).zzc()
            zzcr.zza()

            zzc.zzb(zzbl(activity, task1), zzbm(task1))
        }
    }

    override fun execute(): Any? {
        when (kind) {
            7 -> {
                val uploader = owner as m2.j_2
                val iterable = payload as Iterable<*>
                val eventStore = uploader.c as n2.h
                // The delete runs only when the payload has at least one id, so no statement is
                // built from an empty list.
                if (iterable.iterator().hasNext()) {
                    val query = "DELETE FROM events WHERE _id in ${n2.h.y(iterable)}"
                    val compileStatement = eventStore.c().compileStatement(query)
                    compileStatement.execute()
                }
            }
            else -> {
                val uploader = owner as m2.j_2
                // Here the payload maps String keys to Int values, and each entry is passed to o
                // as a Long together with INVALID_PAYLOD.
                for ((key, value) in payload as HashMap<*, *>) {
                    (uploader.i as n2.h).o(
                        (value as Int).toLong(),
                        j2.c_2.INVALID_PAYLOD,
                        key as String
                    )
                }
            }
        }

        return null
    }

    /**
     * Tasks call this on success and on failure alike, so the Intent is forwarded to owner either
     * way.
     */
    override fun onComplete(task: Task<Any?>) {
        val manage = owner as T3.g_2
        manage.b(payload as Intent)
    }

    fun showAdsIfAllowed() {
        val manager = owner as AdConsentManager
        val activity = payload as MainActivity
        when (manager.consentInformation.canRequestAds()) {
            true -> manager.requestAds(activity)
            else -> {
                manager.logger.log("AdModule", "User has opted out of personalized ads")
                // Completing with false lets code waiting on scope go on, because requestAds, the
                // only other place that completes it, is not called on this path.
                manager.scope.complete(false)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val deduplicator = owner as T3.j_2
        // Removes the payload key from owner's b while holding owner's lock, then returns the same
        // task unchanged to the next step of the chain.
        return synchronized(deduplicator) {
            deduplicator.b.remove(payload as String)
            task
        }
    }
}
