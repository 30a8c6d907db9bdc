package app.speedtest

import android.view.View

/** The speed test row's spinner and icon. */
class SpeedTestBarBinding(val progressBar: View, val iconView: View)
