package com.galvino.core.share.data.extensions

/**
 * 配置状态
 * 表示配置更新的状态
 *
 * 使用sealed类表示配置更新的不同状态，包括拉取中、错误和完成状态。
 */
sealed class ConfigStatus {
    /**
     * 拉取中状态
     * 表示正在拉取配置
     */
    object Pulling : ConfigStatus()

    /**
     * 错误状态
     * 表示配置拉取过程中发生错误
     */
    object Error : ConfigStatus()

    /**
     * 完成状态
     * 表示配置拉取已完成
     *
     * @param time 完成时间，格式化的时间字符串
     */
    data class Done(val time: String, ) : ConfigStatus()
}
