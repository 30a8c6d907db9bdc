/*
 * Runs runSiteTest on a fixed Google address, reporting into udpTestState.
 */
package app.config

import app.proxy2.fixedAddress

suspend fun ServerConfigViewModel.pingGoogle() = runSiteTest(fixedAddress("https://www.google.com"), udpTestState)
