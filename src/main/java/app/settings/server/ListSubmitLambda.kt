/*
 * Converts a received set to a list in iteration order and submits it to an AppListAdapter. Both
 * action types do the same, and a null set throws.
 */
package app.settings.server

import app.server.select.AppListAdapter

class ListSubmitLambda(
    private val adapter: AppListAdapter,
    private val actionType: Int
) : (Set<*>?) -> Unit {

    override fun invoke(selectedSet: Set<*>?) {
        when (actionType) {
            0 -> adapter.submitList(
                selectedSet!!.toList()
            )

            else -> adapter.submitList(
                selectedSet!!.toList()
            )
        }

    }

}
