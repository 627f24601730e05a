/*
 * Formats millisecond durations as zero-padded clock strings. Both functions use integer division,
 * so partial seconds are dropped.
 */
package com.dortevik.mobile.v2.callqueue.view

class CallQueueDateUtils {
    companion object {
        fun formatTimeMinutesSeconds(timeInMilliSeconds: Long): String {

            val seconds: Int = (timeInMilliSeconds / 1000 % 60).toInt()
            // Minutes wrap at 60 and hours are dropped, so 3,725,000 ms gives "02:05". The hours
            // variant gives "01:02:05", and its hours do not wrap.
            val minutes: Int = (timeInMilliSeconds / (60 * 1000) % 60).toInt()

            return String.format("%02d:%02d", minutes, seconds)
        }

        fun formatTimeHoursMinutesSeconds(timeInMilliSeconds: Long): String {

            val seconds: Int = (timeInMilliSeconds / 1000 % 60).toInt()
            val minutes: Int = (timeInMilliSeconds / (60 * 1000) % 60).toInt()
            val hours: Long = timeInMilliSeconds / (60 * 60 * 1000)

            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
