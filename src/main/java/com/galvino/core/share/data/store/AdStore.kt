/*
 * Keeps an ad id in the "ad_store" shared preferences file and exposes it as a property delegated
 * to a PreferenceStore.
 */
package com.galvino.core.share.data.store

import android.content.Context
import app.prefs.PreferenceStore
import app.prefs.SharedPrefsAdapter
import app.strings.ObfuscatedStrings

class AdStore(
    private val app: Context,
) {
    /**
     * With MODE_PRIVATE, only this app can open the file.
     */
    private val store = PreferenceStore(SharedPrefsAdapter(app.getSharedPreferences("ad_store", Context.MODE_PRIVATE)))
    var adId: String by store.stringProperty(
        ObfuscatedStrings.decode(-1015290023913474302L, ObfuscatedStrings.table),
        ObfuscatedStrings.decode(-1015290049683278078L, ObfuscatedStrings.table),
    )

    companion object {
        private val KEY_AD_ID = ObfuscatedStrings.decode(-1015290088337983742L, ObfuscatedStrings.table)
    }
}
