package com.galvino.core.share.data.dto.remote

import android.content.Context

/**
 * Only codes 1, 3, 5 and 7 count as active; -1, 0, 2, 4, 6 and any unknown code return false.
 */
fun isActiveStatCode(statCode: Int) =
    statCode in arrayOf(1, 5, 3, 7)

// Maps a status code to its string resource; unknown codes fall back to the same text as -1
fun statusString(statCode: Int, context: Context): String {
    // Every listed code needs its own branch here; a code added without one shows the fallback
    // text.
    return when (statCode) {
        -1 -> context.getString(2131886549)
        0 -> context.getString(2131886526)
        1 -> context.getString(2131886519)
        2 -> context.getString(2131886525)
        3 -> context.getString(2131886522)
        4 -> context.getString(2131886524)
        5 -> context.getString(2131886520)
        6 -> context.getString(2131886521)
        7 -> context.getString(2131886527)
        else -> context.getString(2131886549)
    }
}
