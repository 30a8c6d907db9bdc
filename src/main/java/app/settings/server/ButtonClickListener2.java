/*
 * Dialog button listener that, on any click, runs the shared ClearReferenceAction if one is set,
 * ignoring which button was pressed.
 */
package app.settings.server;

import android.content.DialogInterface;

public final class ButtonClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ClearReferenceAction callback = MessageDialogFragment2.Companion.getSharedInstance();
        if (callback != null) {
            callback.invoke();
        }
    }
}
