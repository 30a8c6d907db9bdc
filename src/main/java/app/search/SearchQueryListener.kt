/*
 * Filters the per-app proxy list as the search text changes.
 */
package app.search

import androidx.appcompat.widget.SearchView
import com.galvino.core.share.ui.fragment.ProxyAppActivity

/** Search box of the per-app proxy screen: each change of the query filters the app list. */
class SearchQueryListener(val owner: ProxyAppActivity) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean = false

    /**
     * Null text is stored as an empty string. It is stored before filterApps runs, so the filter
     * reads the new text.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val viewModel = owner.getViewModel()
        viewModel.searchQuery = newText ?: ""
        viewModel.filterApps()
        return false
    }
}
