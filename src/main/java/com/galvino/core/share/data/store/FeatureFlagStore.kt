/*
 * Holds two boolean feature flags in their own private SharedPreferences file, read and written
 * through PreferenceStore delegates, with keys decoded from the main string table by S.
 */
package com.galvino.core.share.data.store

import app.strings.ObfuscatedStrings
import app.prefs.SharedPrefsAdapter
import app.prefs.PreferenceProperty as BooleanPreference
import app.prefs.PreferenceStore
import app.belnovia.AppMetaData
import android.content.Context

class FeatureFlagStore(
    private val app: Context,
    appMeta: AppMetaData,
) {
    private val store = PreferenceStore(
        SharedPrefsAdapter(
            app.getSharedPreferences(S[-1015280600755226878], 0),
        ),
    )

    /**
     * The default is true only when the common-table entry equals this main-table entry; it is
     * evaluated once, at construction.
     */
    var autoSelectMode: Boolean by BooleanPreference(
        store,
        S[-1015280785438820606],
        ObfuscatedStrings.decode(-862688653677, ObfuscatedStrings.commonTable) == S[-1015280858453264638],
    )

    var proxyApp: Boolean by BooleanPreference(
        store,
        S[-1015280875633133822],
        false,
    )

    companion object {
        private val FILE_NAME = S[-1015280918582806782]

        private val KEY_AUTO_SELECT_MODE = S[-1015280991597250814]

        private val KEY_PROXY_APP = S[-1015281064611694846]
    }

    // Decodes an entry of the main string table.
    private object S {
        /**
         * Decodes again on every call with no caching, as in ConfigStore.
         */
        operator fun get(id: Long): String = ObfuscatedStrings.decode(id, ObfuscatedStrings.mainTable)
    }
}
