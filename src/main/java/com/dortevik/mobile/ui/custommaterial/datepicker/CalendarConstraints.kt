package com.dortevik.mobile.ui.custommaterial.datepicker

/**
 * What a date picker may show and pick: the first and last day of its calendar (UTC
 * milliseconds) and the validator that decides which days can be picked.
 */
class CalendarConstraints private constructor(
    val start: Long,
    val end: Long,
    val validator: DateValidator
) {

    /**
     * Decides whether a day (UTC milliseconds of its start) can be picked.
     */
    interface DateValidator {
        fun isValid(date: Long): Boolean
    }

    class Builder {
        private var start: Long = DEFAULT_START
        private var end: Long = DEFAULT_END
        private var validator: DateValidator = object : DateValidator {
            override fun isValid(date: Long): Boolean = true
        }

        fun setStart(month: Long) = apply { start = month }

        fun setEnd(month: Long) = apply { end = month }

        fun setValidator(validator: DateValidator) = apply { this.validator = validator }

        fun build() = CalendarConstraints(start, end, validator)
    }

    companion object {
        /**
         * Without bounds the calendar covers 1900 to 2100.
         */
        private const val DEFAULT_START = -2208988800000L
        private const val DEFAULT_END = 4102444800000L
    }
}
