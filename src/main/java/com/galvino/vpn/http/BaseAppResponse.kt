/*
 * Gson fills the three public fields, and only the exact string "0" counts as success, so a null
 * or missing errCode is a failure.
 */
package com.galvino.vpn.http

/** The envelope of the older API's replies: errCode "0" is success, data the payload. */
class BaseAppResponse<T> {
    @JvmField
    var errCode: String? = null

    @JvmField
    var errMsg: String? = null

    @JvmField
    var data: T? = null

    fun isSuccess(): Boolean = errCode == "0"
}
