/*
 * Draws the activity's decor view onto a bitmap and writes it as a lossless PNG under a path
 * relative to the working directory.
 */
package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

/** Saves what an activity shows as target/screens/<name>.png. */
object Screens {
    fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // createBitmap rejects a zero width or height, which a view has before layout, so such a
        // view gives a 1 by 1 image instead.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
