/*
 * Compound view that shows either a spinner or a coloured line of text in the same slot. init
 * inflates the layout, applies a text size from XML attributes, and starts in the loading state.
 * startLoading and the three set*Text methods switch which child is visible, and the text methods
 * differ only in the colour resource they apply.
 */
package com.galvino.vpn.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvino.vpn.App;
import com.galvino.vpn.R;
import com.galvino.vpn.utils.DisplayUtils;
import com.github.ybq.android.spinkit.SpinKitView;

public class LoadingTextView extends FrameLayout {
    private TextView textView;
    private SpinKitView loadingView;

    public LoadingTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_loading_text, this);
        loadingView = (SpinKitView) findViewById(R.id.loading);
        textView = (TextView) findViewById(R.id.text);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView);
        // Index 0 is the first LoadingTextView styleable attribute. getDimension already returns
        // pixels, so COMPLEX_UNIT_PX stops the size from being scaled again; the default is 15dp
        // converted to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(0, DisplayUtils.dip2px(App.getContext(), 15.0F)));
        // The TypedArray must be recycled after the last read, so that it is returned for reuse.
        ta.recycle();

        // Every new instance begins showing the spinner until a set*Text call replaces it.
        startLoading();
    }

    public void startLoading() {
        loadingView.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the hidden child takes up no layout space.
        textView.setVisibility(GONE);
    }

    public void setErrorText(String text) {
        loadingView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        // Red-versus-green style is only the colour resource; the visibility swap is identical in
        // all three setters.
        textView.setTextColor(getResources().getColor(R.color.txt_error));
    }

    public void setSuccessText(String text) {
        loadingView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.txt_success));
    }

    public void setNormalText(String text) {
        loadingView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.txt_normal));

    }
}
