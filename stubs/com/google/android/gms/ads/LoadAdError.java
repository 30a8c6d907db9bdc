/*
 * Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (AdMob), which
 * isn't served here: the error a failed ad load reports. In this build every load fails with
 * code 3 (AdRequest.ERROR_CODE_NO_FILL); see NoFill.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
