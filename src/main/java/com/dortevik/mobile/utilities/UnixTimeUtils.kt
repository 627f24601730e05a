/*
 * Turns epoch-millisecond timestamps into formatted text, UTC day ends and day comparisons, using
 * UTC unless a caller asks for the system zone. Every function is a @JvmStatic companion member
 * with no shared state, and parsing is handed to the library copy.
 */
package com.dortevik.mobile.utilities

import com.dortevik.android.asl.utils.ASLog
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset.UTC
import java.time.format.DateTimeFormatter

private const val LOG_TAG = "UnixTimeUtils"

class UnixTimeUtils {

    companion object {

        @JvmStatic
        fun formatTimestamp(ts: Long, format: String, isLocalZone: Boolean = false): String {
            try {
                val localDateTimeFormatter = DateTimeFormatter.ofPattern(format)
                val zoneId: ZoneId = if (isLocalZone) ZoneId.systemDefault() else UTC

                return Instant.ofEpochMilli(ts)
                    .atZone(zoneId)
                    .toLocalDateTime()
                    .format(localDateTimeFormatter)
            } catch (e: IllegalArgumentException) {
                ASLog.e("$LOG_TAG, formatTimestamp:  ", e)
            }

            return ""
        }

        @JvmStatic
        fun convertToUnixMs(date: String, format: String, isDateInLocalZone: Boolean = false): Long =
            // The asl copy parses, zones, catches, logs and falls back to 0 exactly as this one did.
            com.dortevik.android.asl.utils.UnixTimeUtils.convertToUnixMs(date, format, isDateInLocalZone)

        @JvmStatic
        fun getMaxTimeOfDay(ts: Long): Long {
            return LocalDateTime.of(
                Instant.ofEpochMilli(ts).atZone(UTC).toLocalDate(), LocalTime.MAX
            ).toEpochSecond(UTC) * 1000
        }

        @JvmStatic
        fun getMaxTimeOfToday(): Long = getMaxTimeOfDay(System.currentTimeMillis())

        /**
         * Returns false if either value is null. Days are compared in UTC, so 0 and 86,399,999
         * match, but 0 and 86,400,000 do not.
         */
        @JvmStatic
        fun isTheSameDate(ts1: Long?, ts2: Long?) =
            if (ts1 == null || ts2 == null) false else Instant.ofEpochMilli(ts1).atZone(UTC).toLocalDate()
                .isEqual(Instant.ofEpochMilli(ts2).atZone(UTC).toLocalDate())

        /**
         * Subtracts calendar months from the current UTC time; java.time clamps the day to the end
         * of a shorter month.
         */
        @JvmStatic
        fun monthsAgo(months: Long) = LocalDateTime.now(UTC)
            .minusMonths(months)
            .atZone(ZoneId.ofOffset("UTC", UTC))
            .toInstant()
            .toEpochMilli()
    }
}
