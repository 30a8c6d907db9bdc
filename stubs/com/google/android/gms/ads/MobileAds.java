/*
 * Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK (AdMob), which isn't
 * served here. initialize starts no mediation adapter: it reports, on the main thread, an
 * initialization status with no adapters.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        };
        NoFill.post(() -> listener.onInitializationComplete(status));
    }

    public static void initialize(Context context) {
        // This overload does nothing here, because initialize returns at once on a null listener;
        // the SDK's overload still starts initializing.
        initialize(context, null);
    }
}
