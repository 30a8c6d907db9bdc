package app.config

/**
 * Results go into httpTestState; the URL is fetched over HTTPS.
 */
suspend fun ServerConfigViewModel.pingBing() = runSiteTest("https://www.bing.com", httpTestState)
