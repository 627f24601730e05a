package com.dortevik.mobile.utilities

import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.UnixTimeUtils
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private const val LOG_TAG = "UnixTimeUtilsExt"

/**
 * Method for timestamp formatting according to passed formatter
 * @param ts - unix timestamp [ms]
 * @param format - format to which we want to convert timestamp
 * @param isLocalZone - if true than default system timezone will be used, otherwise UTC
 * @return unix timestamp as string according to @format
 */
fun UnixTimeUtils.Companion.formatTimestamp(ts: Long, format: String, isLocalZone: Boolean = false): String {
    return try {
        val formatter = DateTimeFormatter.ofPattern(format)
        val zoneId = when {
            isLocalZone -> ZoneId.systemDefault()
            else -> ZoneOffset.UTC
        }

        Instant.ofEpochMilli(ts)
            .atZone(zoneId)
            .toLocalDateTime()
            .format(formatter)
    } catch (e: IllegalArgumentException) {
        // Catches an invalid pattern rejected by ofPattern and returns "" instead of throwing.
        ASLog.e("$LOG_TAG, formatTimestamp:  ", e)
        ""
    }
}

/**
 * Get time at the end of the day
 * @param ts - unix timestamp [ms]
 * @return unix timestamp which represent last second of a day related to
 * passed unix timestamp [ms]
 */
fun UnixTimeUtils.Companion.getMaxTimeOfDay(ts: Long): Long {
    // The calendar date is taken in UTC, not the device zone, and combined with LocalTime.MAX
    // (23:59:59.999999999).
    val ldt = LocalDateTime.of(
        Instant.ofEpochMilli(ts)
            .atZone(ZoneOffset.UTC)
            .toLocalDate(),
        LocalTime.MAX
    )

    // toEpochSecond drops the fraction, so any ts on a UTC day maps to 23:59:59.000 UTC of that
    // day, in ms.
    return ldt.toEpochSecond(ZoneOffset.UTC) * 1000L
}

/**
 * Get time at the end of the day
 * @return unix timestamp which represent last second of today [ms]
 */
fun UnixTimeUtils.Companion.getMaxTimeOfToday(): Long {
    return getMaxTimeOfDay(System.currentTimeMillis())
}

/**
 * Checks whether both timestamps [ms] fall on the same UTC date.
 * Returns false if either of them is null.
 */
fun UnixTimeUtils.Companion.isTheSameDate(ts1: Long?, ts2: Long?): Boolean {
    return (ts1 != null && ts2 != null) && Instant.ofEpochMilli(ts1)
        .atZone(ZoneOffset.UTC).toLocalDate().isEqual(
            Instant.ofEpochMilli(ts2)
                .atZone(ZoneOffset.UTC).toLocalDate()
        )
}

/**
 * Subtracts months from the current UTC time. minusMonths clamps the day, so March 31 minus 1
 * gives the last day of February.
 */
fun UnixTimeUtils.Companion.monthsAgo(months: Long): Long = LocalDateTime.now(ZoneOffset.UTC)
    .minusMonths(months)
    .atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC))
    .toInstant().toEpochMilli()
