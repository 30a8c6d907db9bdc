package com.galvino.core.share.data.extensions

/**
 * 首页可用性测试状态
 * 表示首页服务器可用性测试的不同状态
 *
 * 使用sealed类表示可用性测试的不同状态，包括测试中和测试完成状态，并包含相关的计数信息。
 */
sealed class HomeAvailabilityTestStatus {
    /**
     * 测试中状态
     * 表示正在进行可用性测试
     *
     * @param totalServerCount 总服务器数量
     * @param availableServerCount 可用服务器数量
     * @param testingServerCount 正在测试的服务器数量
     */
    data class Testing(
        val totalServerCount: Int,
        val availableServerCount: Int,
        val testingServerCount: Int
    ): HomeAvailabilityTestStatus()

    /**
     * 测试完成状态
     * 表示可用性测试已完成
     *
     * @param totalServerCount 总服务器数量
     * @param availableServerCount 可用服务器数量
     * @param completeTime 完成时间戳
     */
    data class Complete(
        val totalServerCount: Int,
        val availableServerCount: Int,
        val completeTime: Long,
    ) : HomeAvailabilityTestStatus()
}
