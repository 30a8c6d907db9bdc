/*
 * Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK (AdMob), which isn't
 * served here: a banner view. It is a ViewGroup that can be built in code or inflated from XML, holds
 * its ad unit, size and listener, and shows nothing: loadAd reports no fill (code 3) to the listener
 * on the main thread, and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The XML attributes ads:adSize and ads:adUnitId are not read here, unlike the SDK's AdView,
     * which takes its size and unit from the layout, so set them in code.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /** No banner is filled: the listener in place when the report runs hears onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        NoFill.post(() -> {
            AdListener listener = adListener;
            if (listener != null) listener.onAdFailedToLoad(NoFill.error());
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
