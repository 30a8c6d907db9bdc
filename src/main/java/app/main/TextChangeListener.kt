package app.main

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import app.search.SearchQueryListener
import com.galvino.core.share.ui.fragment.ProxyAppActivity
import com.google.android.material.textfield.TextInputLayout

/**
 * One TextWatcher serves several targets; mode picks both the cast applied to target and the
 * branch that runs, so a wrong mode fails with a ClassCastException.
 */
class TextChangeListener(val target: Any, val mode: Int) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            // Mode 0 enables the verify button only once at least one character is entered; the
            // binding must still exist or this throws.
            0 -> (target as VerifyPromoFragment).binding!!.verifyButton.isEnabled = editable.toString().length > 0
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
        }
    }
}
