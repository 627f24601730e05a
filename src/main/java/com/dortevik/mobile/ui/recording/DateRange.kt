/*
 * Models the date filter as either no range, with both bounds null, or a concrete start and end
 * timestamp pair. The companion builds a range from date-picker values and decides whether two
 * ranges are equal. convertToText produces the short label shown for the range.
 */
package com.dortevik.mobile.ui.recording

import com.dortevik.mobile.utilities.UnixTimeUtils

sealed class DateRange {
    open val start: Long? = null
    open val end: Long? = null

    abstract fun convertToText(): String?

    data class FullDateRange(override val start: Long, override val end: Long) : DateRange() {
        override fun convertToText(): String {
            // A range within one day shows only its start date, such as "03 May". A longer range
            // shows both dates, such as "03 May - 07 May".
            val isRangeMoreThanOneDay = !UnixTimeUtils.isTheSameDate(start, end)
            val startDate = UnixTimeUtils.formatTimestamp(start, DATA_RANGE_FORMAT)
            val endDate = UnixTimeUtils.formatTimestamp(end, DATA_RANGE_FORMAT)
            return StringBuilder().apply {
                append(startDate)
                if (isRangeMoreThanOneDay) {
                    append(" - ")
                    append(endDate)
                }
            }.toString()
        }
    }

    /**
     * EmptyDateRange is not a data class, so two instances are never equal by equals, and
     * isTheSame compares them by type instead.
     */
    class EmptyDateRange : DateRange() {
        override fun convertToText(): String? = null
    }

    companion object {
        private const val DATA_RANGE_FORMAT = "dd MMM"

        fun fromPickerValues(rawStart: Long?, rawEnd: Long?): DateRange {
            // If both values are null, the range is empty. If only start is set, the range runs to
            // the end of today. Otherwise a missing start becomes 0, and the end moves to the last
            // moment of its day so that the final day is fully included.
            return when {
                rawStart == null && rawEnd == null -> EmptyDateRange()
                rawStart != null && rawEnd == null -> FullDateRange(rawStart, UnixTimeUtils.getMaxTimeOfToday())
                else -> {
                    val start = rawStart ?: 0
                    val end = UnixTimeUtils.getMaxTimeOfDay(rawEnd ?: 0)
                    FullDateRange(start, end)
                }
            }
        }

        /**
         * Two empty ranges are the same, and two full ranges are compared by their start and end
         * values. An empty range never matches a full one.
         */
        fun isTheSame(current: DateRange, other: DateRange): Boolean {
            if (other is EmptyDateRange && current is EmptyDateRange) {
                return true
            }

            return if (other is FullDateRange && current is FullDateRange) {
                other == current
            } else {
                false
            }
        }
    }
}
