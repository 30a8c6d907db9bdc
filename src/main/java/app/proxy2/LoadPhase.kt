/*
 * Orders three request stages, each with started, succeeded and failed states, followed by a final
 * all-failed state. The companion names are plain aliases of existing constants, so comparing or
 * switching on them matches the aliased constant.
 */
package app.proxy2

/**
 * Which endpoint ProxyRepository is trying, as the config dialog (ConfigStatusHandler) shows it: one
 * phase per row, host server, custom DNS, preset fallback URL, fallback proxy.
 */
enum class LoadPhase {
    REQUESTING_IP, REQUESTING_IP_SUCCESS, REQUESTING_IP_FAILED,
    REQUESTING_PROXY, REQUESTING_PROXY_SUCCESS, REQUESTING_PROXY_FAILED,
    REQUESTING_BACKUP_PROXY, REQUESTING_BACKUP_PROXY_SUCCESS, REQUESTING_BACKUP_PROXY_FAILED,
    ALL_FAILED;

    /** The names ProxyRepository posts, each the phase of its row. */
    companion object {
        val None = REQUESTING_IP
        val CustomDnsServer = REQUESTING_PROXY
        val PresetFallbackUrl = REQUESTING_BACKUP_PROXY
        val ProxyService = ALL_FAILED
    }
}
