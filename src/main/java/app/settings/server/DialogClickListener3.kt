/*
 * Closes a MessageDialogFragment2 from a dialog button. Kind 0, used by its negative button, calls
 * dismissAllowingStateLoss, which does not throw after state is saved; other kinds call plain
 * dismiss.
 */
package app.settings.server

import android.content.DialogInterface

class DialogClickListener3(
    private val owner: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                (owner as MessageDialogFragment2).dismissAllowingStateLoss()
            }
            else -> {
                (owner as MessageDialogFragment2).dismiss()
            }
        }
    }
}
