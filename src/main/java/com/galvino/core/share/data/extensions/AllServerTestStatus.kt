package com.galvino.core.share.data.extensions

/**
 * 所有服务器测试结果状态
 * 表示所有服务器测试的状态
 *
 * 使用sealed类表示所有服务器测试的不同状态，包括测试中和测试完成状态。
 */
sealed class AllServerTestStatus {
    /**
     * 测试完成状态
     * 表示所有服务器的测试已完成
     *
     * @param availableCount 可用服务器数量
     */
    data class Done(val availableCount: Int) : AllServerTestStatus()

    /**
     * 测试中状态
     * 表示正在进行所有服务器的测试
     */
    object Testing : AllServerTestStatus()
}
