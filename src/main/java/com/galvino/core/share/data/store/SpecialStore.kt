/*
 * Keeps the app signature string in a private SharedPreferences file and exposes it as a delegated
 * property, so every read and write goes through PreferenceStore.
 */
package com.galvino.core.share.data.store

import app.strings.ObfuscatedStrings
import app.prefs.SharedPrefsAdapter
import app.prefs.PreferenceStore
import android.content.Context

class SpecialStore(private val app: Context) {
    companion object {
        private val FILE_NAME = ObfuscatedStrings.decode(
            -1015290560784386302L,
            ObfuscatedStrings.table
        )
        private val KEY_APP_SIGNATURE = ObfuscatedStrings.decode(
            -1015290620913928446L,
            ObfuscatedStrings.table
        )
    }

    /**
     * MODE_PRIVATE limits the file to this app's own user id.
     */
    private val store: PreferenceStore = PreferenceStore(
        SharedPrefsAdapter(
            app.getSharedPreferences(
                ObfuscatedStrings.decode(
                    -1015290273021577470L,
                    ObfuscatedStrings.table
                ), Context.MODE_PRIVATE
            )
        )
    )

    /**
     * Each get and set goes through the delegate to the backing file, so the value survives
     * process restarts, and writing an empty string returns it to the unset state.
     */
    var appSignature: String by store.stringProperty(
        ObfuscatedStrings.decode(
            -1015290444820269310L,
            ObfuscatedStrings.table
        ),
        // Empty until SignatureInterceptor computes and saves the signature (it tests isEmpty());
        // the hidden default -1015290522129680638L would read as a token here.
        ""
    )
}
