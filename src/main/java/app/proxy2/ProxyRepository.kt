package app.proxy2

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.convertToProxyEndPoint
import app.belnovia.AppMetaData
import dns.CustomDns
import app.strings.ObfuscatedStrings
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.network.AnalyticsReporter as AnalyticsHelper
import app.network.NativeLibInterceptor
import app.network.PackageNameInterceptor
import app.network.SignatureInterceptor
import app.network.VersionInterceptor
import billing.SpeedTestManager
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Tracks which fallback is in use: a preset URL, a proxy server endpoint, or a custom DNS server
 * layered on either.
 */
class ProxyRepository constructor(
  private val unProxyApiService: ProxyApiService, // Base API without proxy
  private val appMetaData: AppMetaData,
  private val commonInterceptor: CommonHeaderInterceptor,
  private val zzxInterceptor: PackageNameInterceptor,
  private val aInterceptor: VersionInterceptor,
  private val zInterceptor: SignatureInterceptor,
  private val eInterceptor: NativeLibInterceptor,
  internal val analyticsHelper: AnalyticsHelper,
  private val speedTestRepository: SpeedTestManager,
) {
  private val mutex = Mutex()
  /**
   * Starts with the service that has no proxy and is replaced on each refreshApiService call.
   */
  internal var currentApiService = unProxyApiService

  internal var currentServer: ProxyServer? = null

  internal var customDnsServer: String? = null
  fun getCustomDnsServer(): String? = customDnsServer

  internal var presetUrl: String? = null
  fun getPresetUrl(): String? = presetUrl

  private val stateLiveData = MutableLiveData(LoadPhase.None)
  val state = stateLiveData

  // track which servers we’ve already taken
  private val triedServers = mutableSetOf<ProxyServer>()

  /**
   * Returns false once both preset URLs and untried servers are used up.
   */
  suspend fun refreshServices(): Boolean {
    if (resolveNextProxy()) {
      refreshApiService()
      return true
    }
    return false
  }

  // Fallback
  private val presetUrls = listOf(fixedAddress("https://api4.service.example"))
  private val presetDnsQueue = presetUrls.toMutableList()

  // DNS servers to try, in order
  private val defaultDnsServers = listOf(
    "217.218.155.155",
    "2.188.21.130",
    "8.8.8.8",
    "1.1.1.1",
  ).map(::fixedAddress)

  // Queue of DNS servers we haven’t tried yet
  private val dnsQueue = defaultDnsServers.toMutableList()

  suspend fun tryCustomDns(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Pop the next DNS from the queue (thread-safe)
      val nextCustomDns = mutex.withLock { if (dnsQueue.isEmpty()) null else dnsQueue.removeAt(0) }
      if (nextCustomDns != null) {
        customDnsServer = nextCustomDns
        stateLiveData.postValue(LoadPhase.CustomDnsServer)
        // We have a DNS to try
        refreshApiService()
        return true
      }
    }

    // No DNS left to try → reset DNS and pick next server
    if (resolveNextProxy()) {
      refreshApiService()
      return true
    }

    // no more proxies
    return false
  }

  /**
   * Sends exactly one event: the current server if one was picked, otherwise the preset URL,
   * otherwise just the DNS.
   */
  fun reportServerState() {
    var noRun = true
    val dns = getCustomDnsServer()

    currentServer?.let {
      noRun = false
      analyticsHelper.sendBundle(
        bundle = Bundle().apply {
          putInt(ObfuscatedStrings.decode(-1015293923743779070L, ObfuscatedStrings.table), it.remoteId)
          dns?.let { d -> putString(ObfuscatedStrings.decode(-1015293966693452030L, ObfuscatedStrings.table), d) }
        },
        event = ObfuscatedStrings.decode(-1015293751945087230L, ObfuscatedStrings.table)
      )
    }

    // Only reported when no server was picked
    if (noRun) {
      getPresetUrl()?.let {
        noRun = false
        val dns = getCustomDnsServer()
        ObfuscatedStrings.decode(-1015294537924102398L, ObfuscatedStrings.table)
        analyticsHelper.sendBundle(
          bundle = Bundle().apply {
            putString(ObfuscatedStrings.decode(-1015294756967434494L, ObfuscatedStrings.table), it)
            dns?.let { d -> putString(ObfuscatedStrings.decode(-1015294774147303678L, ObfuscatedStrings.table), d) }
          },
          event = ObfuscatedStrings.decode(-1015294589463709950L, ObfuscatedStrings.table)
        )
      }
    }

    if (noRun) {
      val dns = getCustomDnsServer()
      analyticsHelper.sendBundle(
        bundle = Bundle().apply {
          dns?.let { d -> putString(ObfuscatedStrings.decode(-1015293305268488446L, ObfuscatedStrings.table), d) }
        },
        event = ObfuscatedStrings.decode(-1015293193599338750L, ObfuscatedStrings.table)
      )
    }
  }
  /**
   * Pick the next best, un-tried server.
   * Returns false if we’ve exhausted the list.
   */
  suspend fun resolveNextProxy(): Boolean {
    // Start fresh each time we move on to the next server
    customDnsServer = null
    // Resetting the queue here gives the next URL or server all four DNS servers from the start.
    mutex.withLock {
      dnsQueue.clear()
      dnsQueue.addAll(defaultDnsServers)
    }

    // Hardcoded URLs and such
    val nextPresetUrl = mutex.withLock { if (presetDnsQueue.isEmpty()) null else presetDnsQueue.removeAt(0) }
    // A preset that does not parse as a URL is dropped and the search moves on to the speed-tested
    // servers.
    val sample = nextPresetUrl?.let {
      try {
        it.toHttpUrl()
      } catch (e: IllegalArgumentException) {
        null
      }
    }
    // Preset URLs are removed as they are used, so each is tried at most once before servers are
    // considered.
    if (sample != null) {
      stateLiveData.postValue(LoadPhase.PresetFallbackUrl)
      presetUrl = nextPresetUrl
      // We have a URL to try
      return nextPresetUrl != null
    }

    val orderedServers: Set<ProxyServer> = speedTestRepository.awaitReverseProxyServers()

    // Servers are taken in the order returned by awaitReverseProxyServers, skipping any already in
    // triedServers.
    val next = orderedServers.firstOrNull { it !in triedServers }

    val defaultUrl = if (next == null) {
      analyticsHelper.sendBundle(
        bundle = Bundle().apply {
          putInt(ObfuscatedStrings.decode(-1015295242298738942L, ObfuscatedStrings.table), triedServers.size)
          putInt(ObfuscatedStrings.decode(-1015295268068542718L, ObfuscatedStrings.table), orderedServers.size)
        },
        event = ObfuscatedStrings.decode(-1015295104859785470L, ObfuscatedStrings.table)
      )
      // Every fallback is used up: the next request starts again from the service without proxy,
      // with the fallbacks refilled behind it.
      currentApiService = unProxyApiService
      currentServer = null
      triedServers.clear()
      mutex.withLock { presetDnsQueue.addAll(presetUrls) }
      null
    } else {
      // Mark—and return—this one
      triedServers += next
      currentServer = next

      val endpoint = next.convertToProxyEndPoint()
      stateLiveData.postValue(LoadPhase.ProxyService)
      // We have a Service to try
      endpoint
    }

    // When no server is left, presetUrl becomes null and later refreshes with no DNS throw.
    presetUrl = defaultUrl
    return defaultUrl != null
  }

  // ------------------------------------------------------------------------
  // REBUILD THE Retrofit SERVICE
  // ------------------------------------------------------------------------
  fun refreshApiService() {
    val dns = getCustomDnsServer()
    val url = getPresetUrl()

    // The same value 2 is passed to every CustomDns built here.
    val REST = 2
    when {
      // Something has gone wrong with the implementation
      dns == null && url == null -> {
        // Callers only refresh after a DNS or URL has been set, so reaching this branch means that
        // order was broken.
        throw IllegalStateException("Here reached an impossible state when fetching data")
      }

      dns != null && url == null -> {
        // DNS isn’t null (new or existing)
        // but presetUrl is null: use the default base URL.
        val excl = CustomDns(dns, REST)
        // Without a URL the factory's default base URL is used, reached through the custom DNS.
        currentApiService = ApiServiceFactory.createApiService(
          commonInterceptor = commonInterceptor,
          appMetaData = appMetaData,
          zzxInterceptor = zzxInterceptor,
          aInterceptor = aInterceptor,
          zInterceptor = zInterceptor,
          eInterceptor = eInterceptor,
          proxy = excl
        )
      }

      dns != null && url != null -> {
        // Normal case after DNS: Use built DNS, add preset url.
        val excl = CustomDns(dns, REST)
        currentApiService = ApiServiceFactory.createApiService(
          commonInterceptor = commonInterceptor,
          appMetaData = appMetaData,
          zzxInterceptor = zzxInterceptor,
          aInterceptor = aInterceptor,
          zInterceptor = zInterceptor,
          eInterceptor = eInterceptor,
          apiBaseUrl = url,
          proxy = excl
        )
      }

      dns == null && url != null -> {
        // Normal case 2 after rebuild or exhausting DNS: Rebuild
        currentApiService = ApiServiceFactory.createApiService(
          commonInterceptor = commonInterceptor,
          appMetaData = appMetaData,
          zzxInterceptor = zzxInterceptor,
          aInterceptor = aInterceptor,
          zInterceptor = zInterceptor,
          eInterceptor = eInterceptor,
          apiBaseUrl = url
        )
      }
    }
  }

}
