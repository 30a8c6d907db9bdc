/*
 * Runs one of several deferred actions chosen by kind, casting target and argument to what that
 * kind needs. Kinds 1 and 4 resolve a view-model factory, kind 2 starts the ad-then-connect flow
 * and reports it, kind 3 shows the watch-ad dialog, kind 0 shows a tooltip, and other kinds
 * combine live-data flags.
 */
package app.billing.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.MediatorLiveData as N_2
import androidx.lifecycle.MutableLiveData as O_2
import app.main.MainFragment
import app.main.ServerListFragment
import app.settings.server.LoadingFragment
import app.settings.server.WatchAdFragment
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.vpn.ui.MainActivity
import java.io.File
import kotlin.jvm.internal.Lambda
import app.strings.ObfuscatedStrings as StringDecoder

class MultiActionFunction(val kind: Int, val target: Any?, val argument: Any?) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val activity = target as MainActivity
            val parent = activity.binding.tooltipText as TextView
            val context = activity as Context
            // The argument must be the tooltip text as a String.
            StatusViewBinder.showTooltip(parent, activity, argument as String)
            Unit
        }
        1 -> {
            // Forcing the Lazy yields the owner; its own default factory is used when it has one,
            // and the target fragment's otherwise.
            val coroutineCtx = (argument as Lazy<*>).value
            (coroutineCtx as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as LoadingFragment).defaultViewModelProviderFactory
        }
        2 -> {
            val fragment = target as MainFragment
            fragment.showAdThenConnect()
            // The analytics bundle is sent only when a server config is loaded; a missing premium
            // value counts as false.
            val config = fragment.serverConfigRepository.serverConfigLiveData.value
            val premium = fragment.premiumRepository.premiumState.value ?: false
            if (config != null) {
                val helper = fragment.analyticsHelper
                val source = config.source
                val timestamp = config.serverTimestamp
                val bundle = Bundle()
                val table = StringDecoder.secondaryTable
                bundle.putInt(StringDecoder.decode(-1015300035482241278L, table), (argument as ProxyServer).remoteId)
                bundle.putString(StringDecoder.decode(-1015300078431914238L, table), source.name)
                bundle.putLong(StringDecoder.decode(-1015300108496685310L, table), timestamp)
                bundle.putBoolean(StringDecoder.decode(-1015300151446358270L, table), premium)
                helper.sendBundle(bundle, StringDecoder.decode(-1015299936697993470L, table))
            }
            Unit
        }
        3 -> {
            val fragment = target as MainFragment
            // This is checked first because parentFragmentManager throws when the fragment is not
            // attached.
            if (fragment.isAdded) {
                val fragmentManager = fragment.parentFragmentManager
                val dialog = WatchAdFragment()
                // The message reaches the dialog through its arguments under this key.
                val args = Bundle().apply { putString("com.galvino.coreKEY_MESSAGE", argument as String) }
                dialog.arguments = args
                dialog.show(fragmentManager, WatchAdFragment::class.java.simpleName)
            }
            Unit
        }
        4 -> {
            val coroutineCtx = (argument as Lazy<*>).value
            (coroutineCtx as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as ServerListFragment).defaultViewModelProviderFactory
        }
        else -> {
            // The mediator becomes true when any source holds true; null and false count alike, so
            // [true, null] gives true, and [false, null] or an empty array gives false.
            val stateSources = argument as Array<O_2<*>>
            val hasTrue = stateSources.any { it.value == true }
            (target as N_2<Boolean>).value = hasTrue
            Unit
        }
    }
}
