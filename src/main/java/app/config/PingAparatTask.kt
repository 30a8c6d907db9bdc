package app.config

/**
 * Results go into tcpTestState, not a state named after this site.
 */
suspend fun ServerConfigViewModel.pingAparat() = runSiteTest("https://www.aparat.com", tcpTestState)
