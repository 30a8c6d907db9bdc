/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile Ads
 * SDK (AdMob), which isn't served here: the adapters' states by adapter class name (empty here).
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
