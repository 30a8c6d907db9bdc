/*
 * A bare full-screen image viewer: launch puts the path into the intent under EXTRA_PATH, and
 * onCreate reads it back and has Glide load it into an ImageView that fills the content view.
 */
package com.galvino.vpn.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows one image full size; a tap closes it. */
class ImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        // The view is built in code, so no layout resource is involved.
        setContentView(image)
        Glide.with(this).load(intent.getStringExtra(EXTRA_PATH)).into(image)
        image.setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_PATH = "path"

        @JvmStatic
        fun launch(context: Context, path: String?) {
            context.startActivity(Intent(context, ImageActivity::class.java).putExtra(EXTRA_PATH, path))
        }
    }
}
