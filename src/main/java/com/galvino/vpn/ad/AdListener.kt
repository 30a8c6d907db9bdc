/*
 * Logs each banner's load success or failure at debug level, tagging every line with the network
 * and placement names so several banners can be told apart in one log.
 */
package com.galvino.vpn.ad

import android.util.Log
import com.google.android.gms.ads.LoadAdError

/** Banner events of one placement, written to the log under the ad network's name. */
class AdListener(private val network: String, private val placement: String) : com.google.android.gms.ads.AdListener() {
    /**
     * Only a log line; the banner view itself is left as the network shows it.
     */
    override fun onAdLoaded() {
        Log.d("AdListener", "[$network][$placement] onAdLoaded")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.d("AdListener", "[$network][$placement] onAdFailedToLoad: $error")
    }
}
