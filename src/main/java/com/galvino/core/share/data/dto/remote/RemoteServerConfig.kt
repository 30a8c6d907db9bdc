/*
 * Holds a fetched server list and turns it into the local ServerConfig model.
 * convertToToLocalServerConfig first builds a ProxyServer for each remote entry that has every
 * required field, indexing them by id. It then resolves each tab's and group's id lists against
 * that index, so ids of dropped or unknown servers vanish silently. reEncryptUri rewrites each uri
 * in place and nulls any it cannot process, so running it before conversion makes those servers
 * disappear from the result.
 */
package com.galvino.core.share.data.dto.remote

import android.content.Context
import androidx.annotation.Keep
import app.belnovia.ConnectManager
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.core.share.data.dto.local.ServerGroup
import com.galvino.core.share.data.dto.local.ServerTab
import com.galvino.core.share.data.dto.local.TabMode
import libv2ray.Libv2ray
import java.util.regex.Pattern

@Keep
data class RemoteServerConfig(
   val serverList: List<RemoteServer>,
   val serverTabs: List<RemoteServerTab>,
   val skipTcpTestList: List<Int>?,
   val skipHttpTestList: List<Int>?,
   val skipRealTestList: List<Int>?,
   var serverTimestamp: Long,
   @Transient var source: ConfigSource
) {
   fun convertToToLocalServerConfig(vpnCore: ConnectManager): ServerConfig {
      val proxyServerList = mutableListOf<ProxyServer>()
      // Indexes servers by id so tabs and groups can refer to them by number; a later entry with a
      // repeated id replaces the earlier one here, while both stay in proxyServerList.
      val proxyServerMap = mutableMapOf<Int, ProxyServer>()
      serverList.forEach { remoteServer ->
         if (remoteServer.id == null) return@forEach
         if (remoteServer.ip == null) return@forEach
         val uri = remoteServer.uri ?: return@forEach
         val address = remoteServer.address ?: return@forEach
         val port = remoteServer.port ?: return@forEach
         val countryName = remoteServer.country ?: return@forEach
         val cityName = remoteServer.city ?: return@forEach
         val countryCode = remoteServer.countryCode ?: return@forEach
         // Anything that is not a dotted IPv4 literal is treated as a domain
         val isDomain = !(address.isNotEmpty() && Pattern.compile("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$").matcher(address).matches())
         val iconUrl = "https://raw.githubusercontent.com/example-user/country-flags/master/png250px/${countryCode.lowercase()}${".png"}"
         
         // A null skip list counts as holding no ids, since null == true is false.
         val skipTcpTest = skipTcpTestList?.contains(remoteServer.id) == true
         val skipHttpTest = skipHttpTestList?.contains(remoteServer.id) == true
         val skipRealTest = skipRealTestList?.contains(remoteServer.id) == true
         val isPremium = remoteServer.isPremium == true
         val isStaticIp = remoteServer.isStaticIp == true
   
         val currentServer = ProxyServer(remoteServer.id, uri, remoteServer.ip, address, remoteServer.domain, port,
                           countryName, countryCode, cityName, iconUrl, isDomain, skipRealTest, skipHttpTest, skipTcpTest, isPremium, isStaticIp)
         proxyServerList.add(currentServer)
         proxyServerMap[remoteServer.id] = currentServer
      }
   
      val serverTabList = mutableListOf<ServerTab>()
      serverTabs.forEach { remoteServerTab ->
         if (remoteServerTab.name == null) return@forEach
         // Ids that match no built server are skipped, so a tab may end up with fewer servers than
         // it lists.
         val currentTabServerList = remoteServerTab.servers?.mapNotNull { proxyServerMap[it] } ?: emptyList()
         val serverGroup = mutableListOf<ServerGroup>()
         remoteServerTab.serverGroups?.forEach { remoteServerGroup ->
            if (remoteServerGroup.name == null) return@forEach
            if (remoteServerGroup.servers == null) return@forEach
            val serverList = mutableListOf<ProxyServer>()
            var groupIconUrl = ""
            remoteServerGroup.servers.forEach { remoteServerId ->
               val currentServer = proxyServerMap[remoteServerId] ?: return@forEach
               // The group takes the icon of its first resolvable server; a group with none keeps
               // an empty icon and empty list but is still added.
               if (groupIconUrl.isEmpty()) groupIconUrl = currentServer.iconUrl
               serverList.add(currentServer)
            }
            serverGroup.add(ServerGroup(remoteServerGroup.name, groupIconUrl, serverList))
         }
         // Hybrid when the tab has both direct servers and groups, OnlyServer with servers alone;
         // a tab with neither still becomes OnlyGroup.
         val tabMode = if (currentTabServerList.isNotEmpty() && serverGroup.isNotEmpty()) TabMode.Hybrid
                  else if (currentTabServerList.isNotEmpty()) TabMode.OnlyServer
                  else TabMode.OnlyGroup
         serverTabList.add(ServerTab(remoteServerTab.name, serverGroup, currentTabServerList.toMutableList(), tabMode))
      }
      return ServerConfig(proxyServerList, serverTabList, serverTimestamp, source)
   }
   
   /**
    * Rewrites each uri in place, re-encrypting it with the key from getSavedSiteId; any exception
    * sets uri to null, which makes convertToToLocalServerConfig drop that server.
    */
   fun reEncryptUri(vpnCore: ConnectManager) {
      for (remoteServer in serverList) {
         val uri = remoteServer.uri ?: continue
         try {
            val decryptedUri: String = Libv2ray.decryptProxyUri("", uri)
            val reEncryptedUri: String = Libv2ray.encryptProxyUri(vpnCore.deviceHelper.getSavedSiteId(), decryptedUri)
            remoteServer.uri = reEncryptedUri
         } catch (e: Exception) {
            remoteServer.uri = null
         }
      }
   }
}
