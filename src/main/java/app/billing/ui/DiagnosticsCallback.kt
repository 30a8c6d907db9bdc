/*
 * Serves as one (Any?) -> Any? callback whose branch is chosen by kind; each branch casts o, owner
 * and argument to its own types and returns Unit. Kinds 0 to 3 update views from a result by
 * hiding progress, then showing a status text or submitting a list. Every other kind completes a
 * CallbackToFutureAdapter completer from a Deferred's outcome, with o as the completion cause.
 */
package app.billing.ui

import android.widget.ProgressBar
import android.widget.TextView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.recyclerview.widget.RecyclerView
import app.proxy.ServerListFragment as CountryFragment
import app.proxy.ImageListAdapter
import app.databinding.IncludedLayoutBinding
import app.main.ServerListFragment
import app.server.select.SelectedApp
import app.server.select.ServerListAdapter
import app.ui.helpers.setErrorText
import app.ui.helpers.setSuccessText
import com.galvino.core.share.ui.fragment.ProxyAppActivity
import kotlinx.coroutines.Deferred
import java.io.IOException
import java.util.concurrent.CancellationException

class DiagnosticsCallback(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val b = o as Boolean?
                owner as IncludedLayoutBinding
                owner.progress.visibility = 8
                // A null result throws here, after the progress view has already been hidden.
                val ok = b!!
                val tv = owner.content
                argument as android.app.Activity
                if (ok) {
                    tv.setSuccessText(argument.getString(2131886260))
                } else {
                    tv.setErrorText(argument.getString(2131886256))
                }
                return Unit
            }
            1 -> {
                val list = o as List<*>
                ((owner as ProxyAppActivity).binding.progressBar as ProgressBar).visibility = 8
                (argument as ServerListAdapter).submitList(list)
                return Unit
            }
            2 -> {
                val list = o as List<*>
                owner as ServerListFragment
                // An empty list while a speed test runs gives setLoadingState(true, false), an
                // empty list while idle gives (false, true), and a non-empty list gives (false,
                // false); the list is submitted in all three cases.
                if (list.isEmpty()) {
                    if (owner.speedTestRepository.isRunning.get()) {
                        owner.setLoadingState(true, false)
                    } else {
                        owner.setLoadingState(false, true)
                    }
                } else {
                    owner.setLoadingState(false, false)
                }
                (argument as ServerListAdapter).submitList(list)
                return Unit
            }
            3 -> {
                val set = o as Set<*>
                owner as CountryFragment
                if (set.isEmpty()) {
                    (owner.binding!!.rvCountry as RecyclerView).visibility = 8
                    (owner.binding!!.tvNotSet as TextView).visibility = 0
                } else {
                    // Only SelectedApp elements are kept, at most the first three in the set's
                    // iteration order; e.g. five apps show three. A set holding no SelectedApp
                    // still shows the list view, with nothing in it.
                    val list = set.filterIsInstance<SelectedApp>().take(3)
                    (argument as ImageListAdapter).submitList(list)
                    (owner.binding!!.rvCountry as RecyclerView).visibility = 0
                    (owner.binding!!.tvNotSet as TextView).visibility = 8
                }
                return Unit
            }
            else -> {
                // o is the Deferred's completion cause, and null means it completed normally.
                val e = o as Throwable?
                val completer = owner as CallbackToFutureAdapter.Completer<Any?>
                // Cancellation maps to a cancelled future, and any other throwable fails the
                // future with that exception.
                if (e != null) {
                    when (e) {
                        is CancellationException -> {
                            completer.setCancelled()
                        }
                        else -> {
                            completer.setException(e)
                        }
                    }
                } else {
                    // getCompleted needs the Deferred to have finished, so this branch must only
                    // run from its completion handler; otherwise it throws IllegalStateException.
                    val value = (argument as Deferred<*>).getCompleted()
                    completer.set(value)
                }
                return Unit
            }
        }
    }
}
