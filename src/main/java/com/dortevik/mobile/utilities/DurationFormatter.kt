/*
 * Formats a millisecond duration as zero-padded minutes and seconds, using Locale.US so the digits
 * stay ASCII whatever the device locale.
 */
package com.dortevik.mobile.utilities

import android.text.format.DateUtils

import java.util.Locale

object DurationFormatter {
    private const val TIME_ZERO: String = "00:00"
    private const val TIME_FORMAT: String = "%02d:%02d"

    public fun getDuration(duration: Long): String {
        return if (duration != 0L) {
            // For example, 125000 ms is 125 s, giving "02:05"; minutes are not capped, so 3600000
            // ms gives "60:00".
            String.format(
                Locale.US,
                TIME_FORMAT,
                duration / DateUtils.SECOND_IN_MILLIS / 60,
                duration / DateUtils.SECOND_IN_MILLIS % 60
            )
        } else {
            TIME_ZERO
        }
    }
}
