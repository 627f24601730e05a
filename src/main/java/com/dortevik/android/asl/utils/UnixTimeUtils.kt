/*
 * Parses a date-time string with a caller-supplied pattern into epoch milliseconds.
 */
package com.dortevik.android.asl.utils

import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private const val LOG_TAG = "UnixTimeUtils"

class UnixTimeUtils {

    companion object {
        /**
         * Convert a date string in the given format into unix ms
         */
        @JvmStatic
        fun convertToUnixMs(date: String, format: String, isDateInLocalZone: Boolean = false): Long {
            try {
                // LocalDateTime.parse needs both a date and a time in the input. The result is
                // read as UTC unless isDateInLocalZone is true, in which case the device zone is
                // used.
                return LocalDateTime.parse(date, DateTimeFormatter.ofPattern(format))
                    .atZone(if (isDateInLocalZone) ZoneId.systemDefault() else ZoneOffset.UTC)
                    .toInstant().toEpochMilli()
            } catch (e: IllegalArgumentException) {
                // ofPattern throws IllegalArgumentException for a bad pattern, while parse and
                // zone errors are DateTimeException.
                ASLog.e("UnixTimeUtils, convertToUnixMs:  ", e)
            } catch (e: DateTimeException) {
                ASLog.e("UnixTimeUtils, convertToUnixMs:  ", e)
            }

            // Every logged failure ends here and yields 0.
            return 0
        }
    }

}
