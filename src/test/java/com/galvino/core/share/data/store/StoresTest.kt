/*
 * Checks that values written through one instance of PremiumStore, FeatureFlagStore and
 * SpecialStore are read back by fresh instances. So the stores keep these values in MMKV, not in
 * the object. A new instance is built for every read and every write, and that is what proves the
 * values persist.
 */
package com.galvino.core.share.data.store

import android.content.Context
import app.belnovia.AppMetaData
import app.prefs.DeviceInfoProvider
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.tencent.mmkv.MMKV
import device.DeviceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun storesKeepSettingsAcrossNewInstances() {
        // MMKV is initialized before any store is constructed, because the stores read and write
        // through it.
        MMKV.initialize(app)
        val meta = AppMetaData(app, DeviceHelper(app, DeviceInfoProvider(app)))

        assertNull(PremiumStore(app).goldVipGoogleVerifiedSubscription)
        PremiumStore(app).goldVipGoogleVerifiedSubscription =
            GoogleVerifiedSubscription("vip_gold", "token-1", 1, true, 1234L)
        FeatureFlagStore(app, meta).proxyApp = true
        SpecialStore(app).appSignature = "signature"

        val gold = PremiumStore(app).goldVipGoogleVerifiedSubscription!!
        assertEquals("vip_gold", gold.productId)
        assertEquals("token-1", gold.purchaseToken)
        assertEquals(1234L, gold.activeUntilMillis)
        // Each tier has its own key: writing gold leaves silver unset.
        assertNull(PremiumStore(app).silverVipGoogleVerifiedSubscription)
        assertTrue(FeatureFlagStore(app, meta).proxyApp)
        assertEquals("signature", SpecialStore(app).appSignature)
    }

}
