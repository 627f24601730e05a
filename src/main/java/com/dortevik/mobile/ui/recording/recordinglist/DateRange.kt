/*
 * Models the recording list's optional date filter as either a bounded pair of timestamps or no
 * filter at all. It builds that filter from raw date-picker values and renders it as short text. A
 * FullDateRange prints a single date when both ends fall on the same day, and "start - end"
 * otherwise. EmptyDateRange renders as null and leaves start and end null. The isTheSame extension
 * compares two ranges so callers can skip work when the value has not changed.
 */
package com.dortevik.mobile.ui.recording.recordinglist

import com.dortevik.android.asl.utils.UnixTimeUtils
import com.dortevik.mobile.utilities.formatTimestamp
import com.dortevik.mobile.utilities.getMaxTimeOfDay
import com.dortevik.mobile.utilities.getMaxTimeOfToday
import com.dortevik.mobile.utilities.isTheSameDate

sealed class DateRange {

    open val start: Long? = null
    open val end: Long? = null

    data class FullDateRange(override val start: Long, override val end: Long) : DateRange() {
        override fun convertToText(): String {
            // Two timestamps on the same day collapse to one label, so a one-day range shows just
            // the start date.
            val theSameDate = UnixTimeUtils.isTheSameDate(start, end)
            val startText = UnixTimeUtils.formatTimestamp(start, DATA_RANGE_FORMAT)
            val endText = UnixTimeUtils.formatTimestamp(end, DATA_RANGE_FORMAT)
            return buildString {
                append(startText)
                if (!theSameDate) {
                    append(" - ")
                    append(endText)
                }
            }
        }
    }

    class EmptyDateRange : DateRange() {
        override fun convertToText(): String? = null
    }

    abstract fun convertToText(): String?

    companion object {

        private const val DATA_RANGE_FORMAT = "dd MMM"

        /**
         * Convert raw start and end values picked from a date picker to [DateRange].
         * If start time or end is empty(null) - it will be replaced to the beginning or to the end of current time/date.
         */
        @JvmStatic
        fun fromPickerValues(rawStart: Long?, rawEnd: Long?): DateRange {
            val start: Long
            val end: Long
            when {
                rawStart == null && rawEnd == null -> return EmptyDateRange()
                rawStart != null && rawEnd == null -> {
                    start = rawStart
                    end = UnixTimeUtils.getMaxTimeOfToday()
                }
                else -> {
                    // This branch runs when rawEnd is set, with or without a start. A missing
                    // start becomes 0, and the end moves to the latest time of its day, so (null,
                    // X) yields (0, end of day X).
                    start = rawStart ?: 0
                    end = UnixTimeUtils.getMaxTimeOfDay(rawEnd ?: 0)
                }
            }
            return FullDateRange(start, end)
        }

        fun DateRange.isTheSame(other: DateRange): Boolean {
            // EmptyDateRange is a plain class without its own equals, so empty ranges are matched
            // by type, while full ranges use data-class equality on start and end.
            return other is EmptyDateRange && this is EmptyDateRange
                    || other is FullDateRange && this is FullDateRange && other == this

        }
    }
}
