package com.galvino.core.share.databinding

import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of the per-app proxy screen (layout activity_proxy_app). */
class ActivityProxyAppBinding(
    val root: ConstraintLayout,
    val progressBar: ProgressBar,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
)
