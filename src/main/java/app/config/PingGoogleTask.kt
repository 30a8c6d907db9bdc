package app.config

/**
 * Results go into udpTestState, so this probe reports under UDP.
 */
suspend fun ServerConfigViewModel.pingGoogle() = runSiteTest("https://www.google.com", udpTestState)
