/*
 * Checks that ImageActivity loads and shows the picture file named by its path extra. A 10 by 10
 * PNG is written to the cache directory, and the activity is started with the file's absolute
 * path. The image loads asynchronously, so the test polls for about five seconds until the
 * ImageView in the content view has a drawable.
 */
package com.galvino.vpn.utils

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The older version's picture screen shows the image file it is given (Glide with its AndroidX needs). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageActivityTest {
    @Test
    fun showsThePicture() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "picture.png")
        // Quality 100 is ignored for PNG, which is lossless; the file only has to be a valid
        // image.
        file.outputStream().use { Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, ImageActivity::class.java).putExtra("path", file.absolutePath)
        val activity = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        // The ImageView is taken as the first child of the content frame, so the activity must set
        // it as its whole content view.
        val image = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ImageView
        // Up to 50 rounds of a 100 ms sleep and a looper run, stopping once the drawable is set.
        repeat(50) { if (image.drawable == null) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertNotNull(image.drawable)
    }
}
