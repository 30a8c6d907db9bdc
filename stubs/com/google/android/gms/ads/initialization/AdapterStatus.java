/*
 * Stand-in for com.google.android.gms.ads.initialization.AdapterStatus of the Google Mobile Ads SDK
 * (AdMob), which isn't served here: the state of one mediation adapter after initialization. This
 * build has no adapters, so none is ever reported.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State { NOT_READY, READY }

    State getInitializationState();

    String getDescription();

    int getLatency();
}
