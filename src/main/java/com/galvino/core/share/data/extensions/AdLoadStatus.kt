package com.galvino.core.share.data.extensions

/**
 * 广告加载状态
 * 表示广告的不同加载状态
 *
 * 使用sealed类可以确保在使用when时必须处理所有可能的情况，避免遗漏状态处理。
 */
sealed class AdLoadStatus {
    /**
     * 加载中状态
     * 表示广告正在加载过程中
     */
    data object Loading : AdLoadStatus()

    /**
     * 无填充状态
     * 表示广告请求成功但没有可用的广告
     */
    data object NoFill : AdLoadStatus()

    /**
     * 加载完成状态
     * 表示广告已成功加载，可以展示
     */
    data object Loaded : AdLoadStatus()

    /**
     * 错误状态
     * 表示广告加载过程中发生错误
     */
    data object Error : AdLoadStatus()
}
