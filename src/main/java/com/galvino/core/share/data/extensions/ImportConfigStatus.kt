/*
 * Closed set of states for a configuration import, so a when over them needs no else branch.
 */
package com.galvino.core.share.data.extensions

sealed class ImportConfigStatus {
    object None : ImportConfigStatus()
    object Importing : ImportConfigStatus()
    object Updated : ImportConfigStatus()
    object NoNeedUpdated : ImportConfigStatus()
    object Fail : ImportConfigStatus()
}
