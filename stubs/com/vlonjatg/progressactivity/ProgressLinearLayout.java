/*
 * Stand-in for com.vlonjatg.progressactivity.ProgressLinearLayout of ProgressActivity
 * (com.vlonjatg:progress-activity), which isn't served here: a LinearLayout that shows its own children
 * (content), or in their place a loading spinner, or an error panel with an icon, a title, a description
 * and a button. It can be built in code or inflated from XML.
 */
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressLinearLayout extends LinearLayout {
    private View stateView;

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hides the content and shows a spinner. */
    public void showLoading() {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        showState(bar);
    }

    /** Shows the content again. */
    public void showContent() {
        showState(null);
    }

    /** Hides the content and shows the error panel; the button runs the listener. */
    public void showError(int icon, String title, String description, String buttonText, View.OnClickListener listener) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        panel.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageResource(icon);
        panel.addView(image);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        panel.addView(titleView);
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        panel.addView(descriptionView);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(listener);
        panel.addView(button);
        showState(panel);
    }

    private void showState(View view) {
        if (stateView != null) removeView(stateView);
        stateView = view;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is hidden or shown here, and nothing takes a list of ids to leave alone,
            // as the library's overloads do.
            getChildAt(i).setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
