/*
 * Wraps one deferred call as a Runnable. The kind fixed at construction picks the branch, and
 * target and argument are cast to the types that branch needs before they are passed on. Most
 * branches forward the pair to a single method. A few do more work inline: completing a
 * TaskCompletionSource with a computed result, restoring a stored App Check token from
 * SharedPreferences, or publishing a provider under a lock. A pair whose runtime types do not
 * match the branch for its kind throws ClassCastException when run, not when constructed.
 */
package app.task

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView
import callback.ResultCallback
import com.galvino.core.share.data.store.ConnectMode
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.tabs.TabLayout
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import com.vungle.ads.VungleError
import com.vungle.ads.internal.`d_2$a`
import com.vungle.ads.internal.load.`c_2$c`
import com.vungle.ads.`l_2$a`
import com.vungle.ads.x_2
import com.vungle.ads.`x_2$b`
import com.vungle.ads.`x_2$d`
import enums.EnumOrdinals
import inject.DeferredProvider
import inject.ProviderSet
import messages.MessageSender
import messaging.IntentHandler
import messaging.ResultProvider
import payload.MapSender
import provider.ValueProvider
import queue.TaskQueue
import threads.ThreadSettings
import token.StoredToken
import token.TokenLogger
import token.TokenManager
import java.util.HashMap

// Runs one of several deferred actions, chosen by kind, on the two stored objects.
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (target as TypefaceCallback).onTypefaceLoaded(argument as Typeface?)
            }
            1 -> {
                val tabLayout = argument as TabLayout
                // ConnectMode.Manual selects the first tab, and every other value, null included,
                // selects the second; if that tab is missing, the ?. call skips the selection.
                if (target == ConnectMode.Manual) {
                    tabLayout.g(0)?.select()
                } else {
                    tabLayout.g(1)?.select()
                }
            }
            2 -> {
                (target as IntentHandler).handleIntent(argument as Intent?)
            }
            3 -> {
                run {
                    val taskCompletionSource = argument as TaskCompletionSource<Any?>
                    val desc = target as ResultProvider
                    val executor = desc
                    // Whatever provideResult returns, null included, completes the task. An
                    // Exception completes it with that failure instead, while Errors are not
                    // caught and escape run.
                    try {
                        val result: Any? = executor.provideResult()
                        taskCompletionSource.setResult(result)
                    } catch (th: Exception) {
                        taskCompletionSource.setException(th)
                    }
                }
            }
            // From here through kind 23, each branch only casts the pair and hands it to one
            // static helper, with the argument nullable in most of them.
            4 -> {
                Store.a(target as Int?, argument as String?)
            }
            5 -> {
                MapSender.send(target as MapSender, argument as HashMap<*, *>)
            }
            6 -> {
                BiddingBaseManager.a(target as BiddingBaseManager, argument as BiddingSignals)
            }
            7 -> {
                BiddingBaseManager.b(target as BiddingBaseManager, argument as String?)
            }
            8 -> {
                ShowOperationState.b(target as ShowOperationState, argument as String?)
            }
            9 -> {
                ShowOperationState.d(target as ShowOperationState, argument as UnityAds.UnityAdsShowCompletionState?)
            }
            10 -> {
                com.vungle.ads.i_2.a(target as com.vungle.ads.i_2, argument as VungleError?)
            }
            11 -> {
                `l_2$a`.b(target as com.vungle.ads.l_2, argument as VungleError?)
            }
            12 -> {
                `x_2$b`.c(target as x_2, argument as VungleError?)
            }
            13 -> {
                `x_2$d`.a(target as ImageView, argument as Bitmap?)
            }
            14 -> {
                `d_2$a`.e(target as com.vungle.ads.internal.d_2, argument as VungleError?)
            }
            15 -> {
                com.vungle.ads.internal.n.a(target as com.vungle.ads.internal.n, argument as VungleError?)
            }
            16 -> {
                `c_2$c`.b(target as com.vungle.ads.internal.load.c_2, argument as com.vungle.ads.internal.downloader.i_2?)
            }
            17 -> {
                com.vungle.ads.internal.network.e_2.a(target as com.vungle.ads.internal.network.e_2, argument as String?)
            }
            18 -> {
                com.vungle.ads.internal.platform.a_2.a(target as com.vungle.ads.internal.platform.a_2, argument as ResultCallback?)
            }
            19 -> {
                com.vungle.ads.internal.ui.e_2.b(target as com.vungle.ads.internal.ui.e_2, argument as WebView?)
            }
            20 -> {
                com.vungle.ads.internal.util.a_2.b(target as Context, argument as com.vungle.ads.internal.util.a_2?)
            }
            21 -> {
                com.vungle.ads.internal.util.i_2.b(target as String, argument as ((Any?, Any?) -> Unit)?)
            }
            22 -> {
                com.vungle.ads.internal.util.i_2.a(target as String, argument as ((Any?) -> Unit)?)
            }
            23 -> {
                MessageSender.deliver(target as MessageSender, argument as String?)
            }
            24 -> {
                val runnable = argument as Runnable
                val executor = target as TaskQueue
                // runNext sits in finally, so the queue advances even when the runnable throws;
                // the exception still propagates after runNext returns.
                try {
                    runnable.run()
                } finally {
                    executor.runNext()
                }
            }
            25 -> {
                val manager = target as TokenManager
                val tag = TokenLogger.instance.tag
                val preferences = manager.storage.preferences
                // Both preference values must be present for a restore to be attempted; if either
                // is missing, the result is null and the cache is left as it is.
                val tokenType = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val rawToken = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                // Restores the stored token; an unparsable type clears the stored entries.
                val storedToken: StoredToken? = run retrieve@{
                    if (tokenType != null && rawToken != null) {
                        try {
                            if (tokenType == null) {
                                throw NullPointerException("Name is null")
                            }
                            val typeIndex: Int
                            // The stored type name is mapped to an index, 1 for
                            // DEFAULT_APP_CHECK_TOKEN and 2 for UNKNOWN_APP_CHECK_TOKEN. Any other
                            // string throws IllegalArgumentException, which the catch below
                            // handles.
                            if (tokenType == "DEFAULT_APP_CHECK_TOKEN") {
                                typeIndex = 1
                            } else {
                                if (tokenType != "UNKNOWN_APP_CHECK_TOKEN") {
                                    throw IllegalArgumentException(
                                        "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType." + tokenType
                                    )
                                }
                                typeIndex = 2
                            }
                            // The index goes through EnumOrdinals before the comparison, so which
                            // factory runs depends on the ordinal it returns, not on the index
                            // itself.
                            val ordinal = EnumOrdinals.ordinal(typeIndex)
                            if (ordinal == 0) {
                                return@retrieve StoredToken.fromDefault(rawToken)
                            }
                            if (ordinal == 1) {
                                return@retrieve StoredToken.fromUnknown(rawToken)
                            }
                        } catch (e: IllegalArgumentException) {
                            // An unrecognised type is logged, and both keys are removed together,
                            // so the next restore starts from empty storage instead of failing the
                            // same way again.
                            Log.e(
                                tag,
                                com.google.android.gms.internal.ads.a_2.q(
                                    "Failed to parse TokenType of stored token  with type [",
                                    tokenType, "] with exception: "
                                ).append(e.message).toString(),
                                null
                            )
                            (preferences.get() as SharedPreferences).edit()
                                .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                            return@retrieve null
                        }
                        Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                    }
                    null
                }
                // A failed or empty restore keeps any token already cached, and the task is
                // completed with null either way.
                if (storedToken != null) {
                    manager.cachedToken = storedToken
                }
                (argument as TaskCompletionSource<Any?>).setResult(null)
            }
            26 -> {
                val deferred = target as DeferredProvider
                val provider = argument as ValueProvider
                // This check runs before the lock is taken, and a second provide() after the
                // delegate was replaced throws IllegalStateException.
                if (deferred.delegate !== DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Taking the pending handler and installing the delegate happen under the same
                // lock, so code holding that lock sees either the old handler or the new delegate,
                // never a mix. The handler itself is called after the lock is released.
                val handler = synchronized(deferred) {
                    val current = deferred.handler
                    deferred.handler = null
                    deferred.delegate = provider
                    current
                }
                handler!!.handle(provider)
            }
            27 -> {
                val set = target as ProviderSet
                val provider = argument as ValueProvider
                synchronized(set) {
                    // A null values list means the set is not yet resolved, so the provider is
                    // parked in pending. Once values exists, the provider's value is fetched at
                    // once, still while holding the lock.
                    if (set.values == null) {
                        set.pending.add(provider)
                    } else {
                        set.values!!.add(provider.get())
                    }
                }
            }
            28 -> {
                // jobFinished is reported with needsReschedule false, so the scheduler does not
                // retry this job.
                JobInfoSchedulerService.i
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, false)
            }
            else -> {
                // Any kind above 28 or below 0 lands here. The priority and, when present, the
                // StrictMode policy are applied to the current thread before the task runs and are
                // not restored afterwards, so they stay on that thread for later work.
                val taskWrapper = target as ThreadSettings
                Process.setThreadPriority(taskWrapper.priority)
                val policy = taskWrapper.threadPolicy
                policy?.let { StrictMode.setThreadPolicy(it) }
                val task = argument as Runnable
                task.run()
            }
        }
    }
}
