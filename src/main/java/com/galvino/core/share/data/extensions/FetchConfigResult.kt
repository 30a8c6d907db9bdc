package com.galvino.core.share.data.extensions

/**
 * 获取配置结果
 * 表示获取服务器配置的可能结果
 *
 * 使用sealed类表示获取配置的不同结果，包括成功、失败和禁止访问等情况。
 */
sealed class FetchConfigResult {
    /**
     * 成功状态
     * 表示配置获取成功
     *
     * @param serverCount 获取到的服务器数量
     */
    data class Success(val serverCount: Int): FetchConfigResult()
    
    /**
     * 失败状态
     * 表示配置获取失败
     *
     * @param lastFetchTimestamp 上次获取的时间戳
     */
    data class Fail(val lastFetchTimestamp: Long): FetchConfigResult()
    
    /**
     * 禁止访问状态
     * 表示访问被禁止
     */
    object Forbid: FetchConfigResult()
}
