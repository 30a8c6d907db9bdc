package app.config

import kotlinx.coroutines.coroutineScope

suspend fun ServerConfigViewModel.loadServerList() {
    // Fetch first so configState reflects the remote config before it is read.
    fetchRemoteConfig()
    val config = serverConfigRepository.serverConfigLiveData.value
    // premium servers are only listed while the unlocked state is true
    val servers = config?.serverList?.filterNot { it.isPremium && premiumRepository.premiumState.value != true } ?: emptyList()
    coroutineScope { TestServersSequentially(this@loadServerList, servers).invoke(this) }
    delayedStatusRefresh()
}
