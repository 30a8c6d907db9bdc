/*
 * Part of the stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms:play-services-ads),
 * which isn't served here. Not a class of the real SDK: the one place that answers every ad request.
 * No ad is ever filled: each load reports a LoadAdError with code 3 (AdRequest.ERROR_CODE_NO_FILL) to
 * the callback it was given, later on the main thread, as the SDK reports its load results.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {}

    /** The error every load ends with. */
    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.UNDEFINED_DOMAIN);
    }

    /** Runs the failure report on the main thread, after the current call returns. */
    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
