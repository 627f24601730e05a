package com.dortevik.mobile.ui.recording.player.view

import android.annotation.SuppressLint
import java.util.Locale

private const val TIME_ZERO = "00:00"
private const val TIME_FORMAT = "%02d:%02d"

@SuppressLint("DefaultLocale")
fun Long.getFormattedTime(): String = if (this == 0L) {
    TIME_ZERO
} else {
    // Locale.US keeps the digits ASCII on every device. Minutes are not capped at 60, so 3725000
    // ms gives "62:05".
    String.format(
        Locale.US,
        TIME_FORMAT,
        (this / 1000) / 60,
        (this / 1000) % 60
    )
}
