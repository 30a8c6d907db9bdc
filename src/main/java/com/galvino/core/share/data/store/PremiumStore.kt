/*
 * Persists verified subscription records for three tiers, plus one raw receipt string, in an MMKV
 * key-value file opened in single-process mode and wrapped by PreferenceStore and
 * SharedPrefsAdapter. Each tier property reads its own key and turns the stored JSON string back
 * into a GoogleVerifiedSubscription. Writing a tier serializes the value to JSON under that same
 * key. The three tier properties share one pattern and differ only in their key, so any change to
 * the encoding must be made in all three.
 */
package com.galvino.core.share.data.store

import app.strings.ObfuscatedStrings
import app.prefs.SharedPrefsAdapter
import app.prefs.PreferenceStore
import android.content.Context
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

class PremiumStore(private val app: Context) {
    companion object {
        private val FILE_NAME = ObfuscatedStrings.decode(
            -1015292184282024190L,
            ObfuscatedStrings.table
        )
        private val KEY_REMOVE_AD_VERIFIED_SUBSCRIPTION = ObfuscatedStrings.decode(
            -1015292244411566334L,
            ObfuscatedStrings.table
        )
        private val KEY_GOLD_VIP_VERIFIED_SUBSCRIPTION = ObfuscatedStrings.decode(
            -1015292368965617918L,
            ObfuscatedStrings.table
        )
        private val KEY_SILVER_VIP_VERIFIED_SUBSCRIPTION = ObfuscatedStrings.decode(
            -1015292489224702206L,
            ObfuscatedStrings.table
        )
        private val KEY_DIRECT_VERIFIED_SUBSCRIPTION_ENCRYPTED_STRING = ObfuscatedStrings.decode(
            -1015292618073721086L,
            ObfuscatedStrings.table
        )
    }

    /**
     * MMKV opens its file here, so MMKV must already be initialized in the process before a
     * PremiumStore is built; SINGLE_PROCESS_MODE means no other process is expected to write this
     * file.
     */
    private val store = PreferenceStore(
        SharedPrefsAdapter(
            MMKV.mmkvWithID(
                ObfuscatedStrings.decode(
                    -1015290925856606462L,
                    ObfuscatedStrings.table
                ), MMKV.SINGLE_PROCESS_MODE
            )
        )
    )

    // Subscriptions are stored as JSON; an empty value means nothing is saved.
    var removeAdGoogleVerifiedSubscription: GoogleVerifiedSubscription?
        get() {
            val json = store.backend.getString(
                KEY_REMOVE_AD_VERIFIED_SUBSCRIPTION,
                ""
            )
            if (json.isNotEmpty()) {
                // A new Gson is built on every read, and a stored value that is not valid JSON for
                // the type makes fromJson throw rather than return null.
                return Gson().fromJson(json, GoogleVerifiedSubscription::class.java)
            }
            return null
        }
        set(subscription) {
            // Gson writes a null subscription as the text "null", which is non-empty, so the
            // getter hands it to fromJson and gets null back while the key stays present.
            val json = Gson().toJson(subscription, GoogleVerifiedSubscription::class.java)
            store.backend.putString(
                KEY_REMOVE_AD_VERIFIED_SUBSCRIPTION, json
            )
        }

    var silverVipGoogleVerifiedSubscription: GoogleVerifiedSubscription?
        get() {
            val json = store.backend.getString(
                KEY_SILVER_VIP_VERIFIED_SUBSCRIPTION,
                ""
            )
            if (json.isNotEmpty()) {
                // Same read path as the remove-ad property, against the silver key.
                return Gson().fromJson(json, GoogleVerifiedSubscription::class.java)
            }
            return null
        }
        set(subscription) {
            val json = Gson().toJson(subscription, GoogleVerifiedSubscription::class.java)
            store.backend.putString(
                KEY_SILVER_VIP_VERIFIED_SUBSCRIPTION, json
            )
        }

    var goldVipGoogleVerifiedSubscription: GoogleVerifiedSubscription?
        get() {
            val json = store.backend.getString(
                KEY_GOLD_VIP_VERIFIED_SUBSCRIPTION,
                ""
            )
            if (json.isNotEmpty()) {
                return Gson().fromJson(json, GoogleVerifiedSubscription::class.java)
            }
            return null
        }
        set(subscription) {
            val json = Gson().toJson(subscription, GoogleVerifiedSubscription::class.java)
            store.backend.putString(
                KEY_GOLD_VIP_VERIFIED_SUBSCRIPTION, json
            )
        }

    /**
     * Held as a raw string with no JSON step, so the getter returns whatever was last written, or
     * null when nothing (or an empty string) was.
     */
    var directVerifiedSubscriptionEncryptedString: String?
        get() = store.backend.getString(
            KEY_DIRECT_VERIFIED_SUBSCRIPTION_ENCRYPTED_STRING,
            ""
        ).ifEmpty { null }
        set(receipt) {
            // A null receipt is written as the empty string rather than removing the entry, and
            // reads back as null.
            store.backend.putString(
                KEY_DIRECT_VERIFIED_SUBSCRIPTION_ENCRYPTED_STRING, receipt
                    ?: ""
            )
        }
}
