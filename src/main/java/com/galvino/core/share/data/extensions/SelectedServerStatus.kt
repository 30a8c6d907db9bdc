/*
 * Server selection states; all four are plain objects that carry no data.
 */
package com.galvino.core.share.data.extensions

sealed class SelectedServerStatus {
    object None : SelectedServerStatus()
    object Selected : SelectedServerStatus()
    object ShouldConnect : SelectedServerStatus()
    object Connected : SelectedServerStatus()
}
