/*
 * Reads asset text and creates temporary image files in the app's cache folder, which the system
 * may clear.
 */
package com.galvino.vpn.utils

import android.content.Context
import com.galvino.vpn.App
import java.io.File

object FileUtils {
    /** The whole text of an asset; throws when it can't be read. */
    @JvmStatic
    fun readFileFromAssets(context: Context, name: String): String =
        context.assets.open(name).bufferedReader().use { it.readText() }

    /** A new empty file with the suffix in the app's cache folder "temp". */
    @JvmStatic
    fun getTempFile(suffix: String): File {
        val dir = File(App.getContext().cacheDir, "temp")
        // mkdirs does nothing when the folder already exists; createTempFile then puts a generated
        // part between img and the suffix, so new files don't collide.
        dir.mkdirs()
        return File.createTempFile("img", suffix, dir)
    }
}
