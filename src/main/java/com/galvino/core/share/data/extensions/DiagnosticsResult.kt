package com.galvino.core.share.data.extensions

import com.galvino.core.share.data.dto.local.ProxyServer

/**
 * 诊断结果
 * 表示网络诊断的可能结果
 *
 * 使用sealed类表示网络诊断的不同结果，包括无网络、有可用服务器和无可用服务器等情况。
 */
sealed class DiagnosticsResult {
    /**
     * 无网络状态
     * 表示设备无网络连接
     */
    object NoInternet: DiagnosticsResult()
    
    /**
     * 有可用服务器状态
     * 表示有可用的服务器
     *
     * @param serverWithDelay 服务器及其延迟的配对
     */
    data class HasAvailableServer(val serverWithDelay: Pair<ProxyServer, Long>): DiagnosticsResult()
    
    /**
     * 无可用服务器状态
     * 表示没有可用的服务器
     */
    object NoAvailableServer: DiagnosticsResult()
    
    /**
     * 有可用服务器但VPN已连接状态
     * 表示有可用的服务器但VPN已经连接
     */
    object HasAvailableServerWithOtherVpn: DiagnosticsResult()
    
    /**
     * 无可用服务器但VPN已连接状态
     * 表示没有可用的服务器且VPN已经连接
     */
    object NoAvailableServerWithOtherVpn: DiagnosticsResult()
}
