package app.config

/**
 * The host is a bare IP address; results go into pingTestState.
 */
suspend fun ServerConfigViewModel.pingCloudflare() = runSiteTest("https://1.1.1.1", pingTestState)
