/*
 * Inflates activity_load_library and looks up its two buttons.
 */
package com.galvino.core.share.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.galvino.core.share.R

/** The views of activity_load_library that LoadLibraryFailActivity reads. */
class ActivityLoadLibraryBinding(val root: View, val goToPlay: Button, val goToApkPure: Button) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLoadLibraryBinding {
            // Inflated without a parent, so the root's layout_ attributes are not applied here; a
            // missing button id makes inflate throw.
            val root = inflater.inflate(R.layout.activity_load_library, null, false)
            return ActivityLoadLibraryBinding(root, root.findViewById(R.id.go_to_play)!!, root.findViewById(R.id.go_to_apk_pure)!!)
        }
    }
}
