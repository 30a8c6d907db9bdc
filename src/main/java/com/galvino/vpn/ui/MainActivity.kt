package com.galvino.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdConsentManager
import app.belnovia.ConnectManager
import app.billing.ui.MainObserver
import app.billing.ui.PageChangeDispatcher
import app.billing.ui.tipLoadCoroutine
import app.config.ServerConfigImportViewModel
import app.config.ServerConfigViewModel2
import app.dashboard.DashboardFragment
import app.di.HiltActivityBase
import app.main.InviteFragment
import app.main.SettingsFragment
import app.main.VerifyPromoFragment
import billing.TipRepository
import billing.UiRepository
import com.galvino.vpn.R
import com.galvino.vpn.databinding.ActivityMainBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mmkv.MMKV
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The launcher screen: the app's pages in a pager, chosen from the bottom navigation. */
@AndroidEntryPoint
class MainActivity : HiltActivityBase() {
    @Inject
    lateinit var vpnCore: ConnectManager

    @Inject
    lateinit var tipRepository: TipRepository

    @Inject
    lateinit var uiRepository: UiRepository

    @Inject
    lateinit var adConsentManager: AdConsentManager

    lateinit var binding: ActivityMainBinding
    lateinit var pager: ViewPager2

    /** Whether the optional update prompt was shown since this activity started. */
    var updateShown = false

    private val serverConfigViewModel: ServerConfigViewModel2 by viewModels()
    private val importViewModel: ServerConfigImportViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MMKV's native library failed to load: the start opened the failure screen, and the pages need MMKV.
        if (MMKV.getRootDir() == null) return finish()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pager = binding.pager
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = PAGE_COUNT
        pager.adapter = PageAdapter(this)
        pager.registerOnPageChangeCallback(PageChangeDispatcher(this, 0))
        // The four items map to pager pages 0 to 3, in this order.
        (binding.bottomNavigation as BottomNavigationView).setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_main -> pager.setCurrentItem(0, false)
                R.id.nav_server -> pager.setCurrentItem(1, false)
                R.id.nav_blacklist -> pager.setCurrentItem(2, false)
                R.id.nav_more -> pager.setCurrentItem(3, false)
            }
            true
        }
        serverConfigViewModel.errorMessage.observe(this, MainObserver(this, 0))
        serverConfigViewModel.mainConfigUpdate.observe(this, MainObserver(this, 1))
        uiRepository.currentFragment.observe(this, MainObserver(this, 2))
        // A page's button asks for another page: 1, the server list ("Try another server"); 2, the
        // promo page (the bandwidth-limit dialog).
        uiRepository.pendingAction.observe(this, MainObserver(this, 2))
        lifecycleScope.launch { tipLoadCoroutine(this@MainActivity) }
        // What AdTaskRunner.showAdsIfAllowed does once consent is known.
        if (adConsentManager.consentInformation.canRequestAds()) {
            adConsentManager.requestAds(this)
        } else {
            adConsentManager.scope.complete(false)
        }
        // A config import link (see the manifest's VIEW filter) opens this activity.
        intent?.data?.let { importViewModel.handleImportUri(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let { importViewModel.handleImportUri(it) }
    }

    /** The pages, in bottom navigation order. */
    private class PageAdapter(activity: MainActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount() = PAGE_COUNT

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> DashboardFragment()
            1 -> SettingsFragment()
            2 -> VerifyPromoFragment()
            else -> InviteFragment()
        }
    }

    companion object {
        const val PAGE_COUNT = 4
    }
}
