package com.galvino.core.share.data.extensions

/**
 * HTTP测试状态
 * 表示HTTP连接测试的不同状态
 *
 * 使用sealed类表示HTTP测试的不同状态，包括成功、失败等情况。
 */
sealed class HttpTestStatus {
    /**
     * 未测试状态
     * 表示尚未进行测试
     */
    object NotTested : HttpTestStatus()
    /**
     * 成功状态
     * 表示HTTP测试成功
     *
     * @param testTime 测试时间戳
     * @param delay HTTP延迟
     */
    data class Success(val testTime: Long, val delay: Int) : HttpTestStatus()

    /**
     * 失败状态
     * 表示HTTP测试失败
     *
     * @param exception 导致失败的异常
     */
    data class Fail(val exception: Throwable) : HttpTestStatus()

    /**
     * 测试中状态
     */
    object Testing : HttpTestStatus()

    /**
     * 跳过测试状态
     */
    object Skip : HttpTestStatus()
}
