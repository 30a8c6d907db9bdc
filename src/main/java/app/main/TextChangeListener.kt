/*
 * Forwards text edits to one of three targets chosen by mode. Mode 0 enables the
 * VerifyPromoFragment's verifyButton whenever the text is non-empty, and mode 1 calls t, n and u
 * on a TextInputLayout after each change. Any other mode updates a SearchView on every change and
 * pushes a changed query into the ProxyAppActivity view model. beforeTextChanged never acts.
 */
package app.main

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import app.search.SearchQueryListener
import com.galvino.core.share.ui.fragment.ProxyAppActivity
import com.google.android.material.textfield.TextInputLayout

class TextChangeListener(val target: Any, val mode: Int) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            // Any non-empty text enables the button, including text made only of spaces.
            0 -> (target as VerifyPromoFragment).binding!!.verifyButton.isEnabled = editable.toString().length > 0
            1 -> {
                val inputLayout = target as TextInputLayout
                inputLayout.t(!inputLayout.F0, false)
                // n and u each run only when the layout's matching flag, s or A, is set.
                if (inputLayout.s) inputLayout.n(editable)
                if (inputLayout.A) inputLayout.u(editable)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            else -> Unit
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0, 1 -> Unit
            else -> {
                val searchView = target as SearchView
                searchView.i0 = searchView.x.getText()
                val isEmpty = TextUtils.isEmpty(searchView.i0)
                searchView.x(!isEmpty)
                // The voice button is shown only while the query is empty and the view is expanded
                var voiceVisibility = View.GONE
                if (searchView.g0 && !searchView.W && isEmpty) {
                    searchView.C.visibility = View.GONE
                    voiceVisibility = View.VISIBLE
                }
                searchView.E.visibility = voiceVisibility
                searchView.t()
                searchView.w()
                // The listener is reached only when S is set and the text differs from h0, which
                // holds the text recorded at the end of the previous call. Repeating the same text
                // therefore triggers no refresh.
                if (searchView.S != null && !TextUtils.equals(charSequence, searchView.h0)) {
                    val query = charSequence.toString()
                    val listener = searchView.S as SearchQueryListener
                    if (query != null) {
                        val defaultMode = ProxyAppActivity.DEFAULT_VALUE
                        // S must be a SearchQueryListener whose owner is a ProxyAppActivity. The
                        // query is stored in its view model before refresh is called, so the
                        // refresh sees the new value.
                        val viewModel = (listener.owner as ProxyAppActivity).getViewModel()
                        viewModel.searchQuery = query
                        viewModel.refresh()
                    }
                }
                // h0 is updated on every call, even when no listener was notified.
                searchView.h0 = charSequence.toString()
            }
        }
    }
}
