/*
 * Maps an image Uri to a filesystem path, reading file Uris directly and querying the content
 * resolver for MediaStore's DATA column otherwise.
 */
package com.galvino.vpn.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageTools {
    /** The file path of a picked image's Uri, or null when it has none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // A null cursor from query makes the result null; use closes the cursor.
        return context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            // Only the first row is read; a missing column (index -1) or an empty cursor gives
            // null.
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    }
}
