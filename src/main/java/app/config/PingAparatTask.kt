/*
 * Runs runSiteTest on a fixed Aparat address, reporting into tcpTestState.
 */
package app.config

import app.proxy2.fixedAddress

suspend fun ServerConfigViewModel.pingAparat() = runSiteTest(fixedAddress("https://www.aparat.com"), tcpTestState)
