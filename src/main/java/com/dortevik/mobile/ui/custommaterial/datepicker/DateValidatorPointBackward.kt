package com.dortevik.mobile.ui.custommaterial.datepicker

/**
 * Accepts the days up to a point in time: nothing after it can be picked.
 */
class DateValidatorPointBackward private constructor(private val point: Long) :
    CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean = date <= point

    companion object {
        @JvmStatic
        fun before(point: Long) = DateValidatorPointBackward(point)

        /**
         * Up to the moment of the call.
         */
        @JvmStatic
        fun now() = before(System.currentTimeMillis())
    }
}
