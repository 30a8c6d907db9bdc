package com.galvino.core.share.data.extensions

/**
 * 配置加载状态
 * 表示配置加载的不同状态
 *
 * 使用sealed类可以确保在使用when时必须处理所有可能的情况，避免遗漏状态处理。
 */
sealed class ConfigLoadStatus {
    /**
     * 未开始状态
     * 表示配置加载尚未开始
     */
    data object None : ConfigLoadStatus()
    
    /**
     * 加载中状态
     * 表示配置正在加载过程中
     */
    data object Loading : ConfigLoadStatus()

    /**
     * 成功状态
     * 表示配置已成功加载
     */
    data object Success : ConfigLoadStatus()

    /**
     * 失败状态
     * 表示配置加载过程中发生错误
     */
    data object Failed : ConfigLoadStatus()
}
