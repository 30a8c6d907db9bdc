/*
 * Shows a Snackbar over an activity's content view with a chosen duration, an optional action
 * button and larger text of up to ten lines.
 */
package com.galvino.vpn.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvino.vpn.App;
import com.galvino.vpn.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtils {

    /**
     * 显示确认提示
     */
    public static void showInfo(Activity activity, int duration, String message,
                                String operation, final View.OnClickListener listener) {
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // LENGTH_INDEFINITE is replaced by the caller's duration on the next line.
        final Snackbar snackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setDuration(duration);
        if (!TextUtils.isEmpty(operation)) {
            snackbar.setAction(operation, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The explicit dismiss runs only when a listener was supplied.
                    if (listener != null) {
                        listener.onClick(v);
                        snackbar.dismiss();
                    }
                }
            });
        }
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        // Long messages wrap to at most ten lines. The text size is the value DisplayUtils.dip2px
        // returns for 6.
        textView.setMaxLines(10);
        textView.setTextSize(DisplayUtils.dip2px(App.getContext(), 6));
        snackbar.show();
    }
}
