/*
 * Shows a screen with buttons that open the store page or APKPure. On each creation it sends one
 * analytics bundle with a single boolean: whether libmmkv.so is present in the app's native
 * library directory.
 */
package com.galvino.core.share.ui.activity

import app.strings.ObfuscatedStrings
import app.di.HiltActivityBase as BaseActivity
import app.pager.goToApkPure
import android.content.Context
import android.os.Bundle
import com.galvino.core.share.databinding.ActivityLoadLibraryBinding
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import app.pager.AppHolder
import app.network.AnalyticsReporter

@AndroidEntryPoint
class LoadLibraryFailActivity : BaseActivity() {

    @Inject
    lateinit var packageHelper: AppHolder

    @Inject lateinit var analyticsHelper: AnalyticsReporter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLoadLibraryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.goToPlay.setOnClickListener {
            // A null argument is passed to openStorePage.
            packageHelper.openStorePage(null)
        }

        binding.goToApkPure.setOnClickListener {
            packageHelper.goToApkPure()
        }
        val analytics = analyticsHelper
        val holder = packageHelper
        val exists = try {
            // Any exception, including owner not being a Context, is reported as false, the same
            // as a missing file.
            File((holder.owner as Context).applicationInfo.nativeLibraryDir, "libmmkv.so").exists()
        } catch (e: Exception) {
            false
        }
        val eventName = ObfuscatedStrings.decode(-1015300752741779710L, ObfuscatedStrings.chunks)
        analytics.sendBundle(
            Bundle().also { it.putBoolean(ObfuscatedStrings.decode(-1015300873000863998L, ObfuscatedStrings.chunks), exists) },
            eventName
        )
    }
}
