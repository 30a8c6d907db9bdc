/*
 * Runs runSiteTest on a fixed Bing address, reporting into httpTestState.
 */
package app.config

import app.proxy2.fixedAddress

suspend fun ServerConfigViewModel.pingBing() = runSiteTest(fixedAddress("https://www.bing.com"), httpTestState)
