/*
 * Generic load state; only Error carries data, a message string.
 */
package com.galvino.core.share.data.extensions

sealed class LoadStatus {
    object Loading : LoadStatus()
    object Loaded : LoadStatus()
    data class Error(val message: String) : LoadStatus()
}
