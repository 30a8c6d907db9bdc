/*
 * Checks that a raw numeric resource id used in DashboardFragment resolves to the same text and
 * entry name as R.string.config_error in the linked resources. If resource ids shift, both
 * assertions fail.
 */
package com.galvino.vpn

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun idsTheCodeNamesResolveInTheLinkedResources() {
        val context = RuntimeEnvironment.getApplication() as Context
        // DashboardFragment reads its config error text as getString(2131886274).
        assertEquals(context.getString(R.string.config_error), context.getString(2131886274))
        assertEquals("config_error", context.resources.getResourceEntryName(2131886274))
    }
}
