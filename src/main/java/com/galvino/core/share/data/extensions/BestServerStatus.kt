package com.galvino.core.share.data.extensions

/**
 * 最佳服务器状态
 * 表示最佳服务器测试的状态
 *
 * 使用sealed类表示最佳服务器测试的不同状态，包括测试完成、测试中和错误状态。
 */
sealed class BestServerStatus {
    /**
     * 测试完成状态
     * 表示最佳服务器测试已完成
     */
    object Done : BestServerStatus()

    /**
     * 测试中状态
     * 表示正在进行最佳服务器测试
     */
    object Testing : BestServerStatus()
    
    /**
     * 错误状态
     * 表示最佳服务器测试发生错误
     */
    object Error : BestServerStatus()
}
