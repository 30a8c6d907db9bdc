package app.config

/**
 * Results go into dnsTestState, so this probe reports under DNS.
 */
suspend fun ServerConfigViewModel.pingSpeedtest() = runSiteTest("https://www.speedtest.net", dnsTestState)
