/*
 * A generic response wrapper whose string error code is checked by three helpers; data stays null
 * unless supplied.
 */
package com.galvino.core.share.data.dto.remote

data class BaseResponse<T>(
    var errCode: String, //! 0: success, 1 duplicate, 2 is forbidden
    var errMsg: String,
    var data: T? = null
) {

    fun isDuplicate(): Boolean {
        return errCode == "1"
    }

    fun isForbid(): Boolean {
        return errCode == "2"
    }

    fun isSuccess(): Boolean {
        return errCode == "0"
    }

}
