package config

import android.widget.FrameLayout

/** Binding of a home-screen notice frame (shown while offline; its click opens Wi-Fi settings). */
class ConfigBuilder(val frame: FrameLayout, kind: Int)
