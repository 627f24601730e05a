/*
 * Formats a millisecond count as elapsed time in UTC, so no zone offset shifts it, and adds an
 * hour field only once the value reaches one hour.
 */
package com.dortevik.mobile.utilities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

private const val DATE_FORMAT = "m:ss"

private const val DATE_FORMAT_WITH_HOURS = "H:mm:ss"

object DateUtills {

    fun getFormattedTime(dateInMills: Long, dateFormat: SimpleDateFormat = SimpleDateFormat.getInstance() as SimpleDateFormat): String {
        // For example, 125000 ms is 0 hours and gives "2:05", while 3725000 ms is 1 hour and gives
        // "1:02:05"; the pattern is applied to the caller's format object.
        val format = if (TimeUnit.MILLISECONDS.toHours(dateInMills) > 0) DATE_FORMAT_WITH_HOURS else DATE_FORMAT
        dateFormat.applyPattern(format)
        return getFormattedDate(dateInMills, dateFormat)
    }

    fun getFormattedDate(dateInMills: Long, dateFormat: SimpleDateFormat): String {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date(dateInMills)
        return dateFormat.format(date)
    }

}
