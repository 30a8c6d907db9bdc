/*
 * Exercises InviteViewModel against the local test backend in three ways: loading the user's own
 * invite code, verifying one valid and one unknown promo code, and typing then clearing a code on
 * the VerifyPromoFragment page inside MainActivity. viewModel() builds the model directly from
 * Parts, with a TrafficManager over the same parts. The third test instead takes the instance the
 * page owns, so the page's binding and the model share state. Results arrive on the main thread,
 * so each test polls the looper before asserting.
 */
package app.config

import android.os.Looper
import app.main.VerifyPromoFragment
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.lifecycle.SavedStateHandle
import billing.TipRepository
import billing.TrafficManager
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.VerifyPromoStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.Parts

@RunWith(RobolectricTestRunner::class)
class InviteViewModelTest {
    @get:Rule
    val backend = Backend()

    private fun viewModel(): InviteViewModel {
        val parts = Parts(RuntimeEnvironment.getApplication())
        // The TrafficManager shares vpnCore, configStore and apiRepository with the view model, so
        // both see the same backend and stored config.
        val traffic = TrafficManager(parts.vpnCore, parts.configStore, parts.apiRepository)
        return InviteViewModel(SavedStateHandle(), parts.app as android.app.Application, parts.apiRepository, parts.configStore, traffic, TipRepository())
    }

    /**
     * Returns without failing when the 10 s limit passes, so the assertion that follows reports a
     * timeout as an unexpected value.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun inviteCodeIsFetched() {
        val vm = viewModel()
        vm.loadInviteCodes()
        // The wait ends on any status other than Loading, so the next line is what tells Loaded
        // apart from a failed load.
        waitFor { vm.loadStatus.value != LoadStatus.Loading }
        assertEquals(LoadStatus.Loaded, vm.loadStatus.value)
        assertTrue(vm.inviteCodeValue.isNotEmpty())
    }

    @Test
    fun promoCodeIsVerified() {
        val vm = viewModel()
        val seen = mutableListOf<VerifyPromoStatus>()
        // observeForever records every status in arrival order, because the second verification's
        // result can replace the first before value is read.
        vm.verifyPromoStatus.observeForever { seen.add(it) }
        vm.verifyPromoCode("WELCOME1G")
        vm.verifyPromoCode("NOSUCHCODE")
        // Waits for both outcomes, in whichever order the two requests finish.
        waitFor { seen.any { it is VerifyPromoStatus.Invalid } && VerifyPromoStatus.Success in seen }
        assertTrue(seen.toString(), VerifyPromoStatus.Success in seen)
        assertTrue(seen.toString(), seen.any { it is VerifyPromoStatus.Invalid })
    }

    @Test
    fun promoCodeTypedAndClearedLeavesTheOwnInviteCode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.binding.bottomNavigation as BottomNavigationView).selectedItemId = R.id.nav_blacklist
        val page = activity.supportFragmentManager.fragments.filterIsInstance<VerifyPromoFragment>().single()
        val vm = page.viewModel
        waitFor { vm.loadStatus.value == LoadStatus.Loaded }
        val own = vm.inviteCodeValue
        assertTrue(own.isNotEmpty())
        assertEquals(own, page.binding.statusText.text.toString())

        // The page starts showing the own code; clearing empties the input so the typed text below
        // reaches vm.inviteCode.
        page.binding.clearButton.performClick()
        page.binding.codeInput.setText("WELCOME1G")
        assertEquals("WELCOME1G", vm.inviteCode)
        page.binding.codeInput.setText("")
        assertEquals("", vm.inviteCode)
        // Typing and clearing change only inviteCode, while inviteCodeValue keeps the code loaded
        // at start.
        assertEquals(own, vm.inviteCodeValue)
        // The page's view made again (as the pager or a configuration change does) shows the own code at once.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        assertEquals(own, page.binding.statusText.text.toString())
    }
}
