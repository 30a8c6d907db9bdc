/*
 * Runs runSiteTest on a fixed Speedtest address, reporting into dnsTestState.
 */
package app.config

import app.proxy2.fixedAddress

suspend fun ServerConfigViewModel.pingSpeedtest() = runSiteTest(fixedAddress("https://www.speedtest.net"), dnsTestState)
