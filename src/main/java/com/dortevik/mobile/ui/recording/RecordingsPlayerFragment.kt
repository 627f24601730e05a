/*
 * Formats times for the player: a millisecond count as minutes and seconds, and a record's start
 * time as a display string.
 */
package com.dortevik.mobile.ui.recording

import com.dortevik.mobile.utilities.UnixTimeUtils
import java.util.Locale

private const val TIME_ZERO = "00:00"
private const val TIME_FORMAT = "%02d:%02d"
fun getFormatedTime(msecs: Int): String {
    if (msecs == 0) return TIME_ZERO
    // 125500 ms gives 125 s, so 2 min 5 s and "02:05". Minutes never wrap into hours: 3600000
    // gives "60:00".
    val secs = msecs / 1000
    val sec = secs % 60
    val min = secs / 60
    return String.format(Locale.US, TIME_FORMAT, min, sec)
}

fun CdrVO.getPlayerFormattedData(): String =
    UnixTimeUtils.formatTimestamp(this.startTimeMs, "h:mm a \u2022 dd MMM", true)
