/*
 * Runs runSiteTest on a fixed Cloudflare address, reporting into pingTestState.
 */
package app.config

import app.proxy2.fixedAddress

suspend fun ServerConfigViewModel.pingCloudflare() = runSiteTest(fixedAddress("https://1.1.1.1"), pingTestState)
