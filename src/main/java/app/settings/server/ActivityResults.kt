/*
 * Returns a tagged result to the calling activity.
 */
package app.settings.server

import android.app.Activity
import android.content.Intent

/** Result extra naming the screen that finished the activity. */
const val ARG_FRAGMENT_SOURCE = "com.galvino.coreARG_FRAGMENT_SOURCE"

/** [ARG_FRAGMENT_SOURCE] value: the user left the fast-server dialog for lack of data. */
const val ARG_INSUFFICIENT_DATA = "insufficient_data"

/** Finishes the activity with RESULT_OK and [source] as a result extra. */
fun Activity.finishWithResult(source: Pair<String, String>) {
    // setResult comes before finish so the result is in place when the activity closes. For
    // example, passing ARG_FRAGMENT_SOURCE to ARG_INSUFFICIENT_DATA adds that extra.
    setResult(Activity.RESULT_OK, Intent().putExtra(source.first, source.second))
    finish()
}
