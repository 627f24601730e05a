/*
 * Formats an epoch-millisecond timestamp as a short relative date, time, or both, in the device's
 * default zone. formatDateTime picks the parts by DateTimeFormat. The date part reads Today,
 * Yesterday, day and month within the current year, or day, month and year otherwise, and a
 * 12-hour time follows after a comma. The three formatters are built once when the object
 * initializes, using the app locale the localization manager reports at that moment.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import com.dortevik.android.asl.localization.manager.ILocalizationManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object RelativeDateTimeUtils {
    private val dateFormat = DateTimeFormatter.ofPattern(DATE, locale)
    private val fullDateFormat = DateTimeFormatter.ofPattern("d MMM yyyy", locale)
    private val timeFormat = DateTimeFormatter.ofPattern("h:mm a", locale)

    private val locale: Locale
        get() = (ServiceManager.getInstance().getManager("localization") as ILocalizationManager).currentAppLocale

    fun formatDateTime(context: Context, dateInMills: Long): String {
        return formatDateTime(context, dateInMills, DateTimeFormat.DEFAULT)
    }

    fun formatDateTime(context: Context,
                       dateInMills: Long,
                       format: DateTimeFormat): String {
        val zoneDateTime = Instant.ofEpochMilli(dateInMills).atZone(ZoneId.systemDefault())
        var resultDate = ""

        // TIME_ONLY skips this block and leaves resultDate empty, so only the time is returned.
        when (format) {
            DateTimeFormat.DATE_ONLY, DateTimeFormat.TIME_FOR_TODAY, DateTimeFormat.TIME_AND_TODAY, DateTimeFormat.DEFAULT -> {
                resultDate = formatDatePart(context, zoneDateTime, format)
            }
            else -> {}
        }

        // DATE_ONLY and TIME_FOR_TODAY skip this block and return resultDate alone; for
        // TIME_FOR_TODAY on today's date, resultDate already holds the time.
        when (format) {
            DateTimeFormat.TIME_ONLY, DateTimeFormat.TIME_AND_TODAY, DateTimeFormat.DEFAULT -> {
                val resultTime = formatTime(zoneDateTime)
                if (resultDate.isNotEmpty()) {
                    return "$resultDate, $resultTime"
                }
                return resultTime
            }
            else -> {}
        }
        return resultDate
    }

    private fun formatDatePart(context: Context,
                               zoneDateTime: ZonedDateTime,
                               format: DateTimeFormat): String {
        // LocalDate.now() uses the system default zone, the same zone the timestamp was converted
        // into, so the today and yesterday comparisons match.
        val today = LocalDate.now()
        val date = zoneDateTime.toLocalDate()
        return if (date == today) {
            getTodayPart(context, zoneDateTime, format)
        } else if (date == today.minusDays(1)) {
            context.getString(R.string.Yesterday)
        } else if (date.year == today.year) {
            date.format(dateFormat)
        } else {
            date.format(fullDateFormat)
        }
    }

    private fun getTodayPart(context: Context, zoneDateTime: ZonedDateTime, format: DateTimeFormat): String {
        return if (format == DateTimeFormat.TIME_FOR_TODAY) {
            formatTime(zoneDateTime)
        } else {
            context.getString(R.string.Today)
        }
    }

    private fun formatTime(zoneDateTime: ZonedDateTime): String {
        val localTime = zoneDateTime.toLocalTime()
        return localTime.format(timeFormat)
    }

    enum class DateTimeFormat {
        DATE_ONLY,
        TIME_ONLY,
        TIME_FOR_TODAY,
        TIME_AND_TODAY,
        DEFAULT
    }

    private const val DATE = "d MMM"
}
