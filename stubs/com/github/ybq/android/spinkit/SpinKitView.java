/*
 * Stand-in for com.github.ybq.android.spinkit.SpinKitView of Android-SpinKit (com.github.ybq:Android-SpinKit),
 * which isn't served here: a loading spinner. It is a plain indeterminate ProgressBar that can be built in
 * code or inflated from XML; callers only show and hide it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        // A plain platform spinner; the SpinKit style and colour attributes are never read.
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
