/*
 * Attaches the listener before starting one default ad request, so even the first load's outcome
 * gets logged; neither the view nor the listener is kept afterwards.
 */
package com.galvino.vpn.ad

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** Loads a banner into the view, reporting to the listener. */
class AdMobBannerWrapper(adView: AdView, listener: AdListener) {
    init {
        adView.adListener = listener
        adView.loadAd(AdRequest.Builder().build())
    }
}
