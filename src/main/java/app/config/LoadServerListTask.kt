package app.config

suspend fun ServerConfigViewModel.loadServerList() {
    // Fetch first so configState reflects the remote config before it is read.
    fetchRemoteConfig()
    val config = serverConfigRepository.configState.value
    // premium servers are only listed while the unlocked state is true
    val servers = config?.serverList?.filterNot { it.isPremium && premiumAccess.latestUnlockedState.value != true } ?: emptyList()
    TestServersSequentially(servers)
    delayedStatusRefresh()
}
