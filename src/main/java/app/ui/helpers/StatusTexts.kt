/*
 * Wraps StatusViewBinder's three text setters as TextView extensions, each passing the receiver
 * view and content through unchanged.
 */
package app.ui.helpers

import android.widget.TextView

/** StatusViewBinder's outcome texts, in the extension form the diagnostics handlers call. */
fun TextView.setNeutralText(content: String) = StatusViewBinder.setNeutralText(this, content)

fun TextView.setSuccessText(content: String) = StatusViewBinder.setSuccessText(this, content)

fun TextView.setErrorText(content: String) = StatusViewBinder.setErrorText(this, content)
