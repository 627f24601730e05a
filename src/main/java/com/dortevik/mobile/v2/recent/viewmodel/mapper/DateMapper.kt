/*
 * Formats call timing for display. Durations use the context's plural resources, and times and
 * dates use the shared relative date helper.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper

import android.content.Context
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class DateMapper @Inject constructor(val context: Context) {
    private val dayOfWeekFormat = SimpleDateFormat("EEEE", Locale.US)
    private val dateAndMonthFormat = SimpleDateFormat("MMM d", Locale.US)
    private val fullDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    companion object {
        private const val DAYS_IN_WEEK = 7
        private const val DAYS_IN_YEAR = 365
        private const val WHITESPACE = " "
    }

    /**
     * Treats duration as milliseconds. For example, 125000 gives 2 whole minutes and 5 leftover
     * seconds, rendered as the minute plural, a space, then the second plural.
     */
    fun getStrDuration(duration: Long): String {
        val allMinuts = duration / 1000 / 60
        val sec = duration / 1000 % 60
        val result = StringBuilder()
        // Under a minute the minute part is left out. The seconds part is always appended, so a
        // zero duration still shows zero seconds.
        if (allMinuts != 0L) {
            result.append(context.resources.getQuantityString(
                    R.plurals.calllogs_duration_time_minute,
                    allMinuts.toInt(),
                    allMinuts.toInt()
            )).append(WHITESPACE)
        }

        result.append(context.resources.getQuantityString(
                R.plurals.calllogs_duration_time_second,
                sec.toInt(),
                sec.toInt()
        ))

        return result.toString()
    }

    fun getCallStart(date: Date) =
            RelativeDateTimeUtils.formatDateTime(context, date.time, RelativeDateTimeUtils.DateTimeFormat.TIME_ONLY)

    fun getWhenDate(date: Long) =
        RelativeDateTimeUtils.formatDateTime(context, date, RelativeDateTimeUtils.DateTimeFormat.DATE_ONLY)

}
