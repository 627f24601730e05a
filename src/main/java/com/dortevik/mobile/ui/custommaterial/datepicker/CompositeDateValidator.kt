package com.dortevik.mobile.ui.custommaterial.datepicker

/**
 * Joins validators: a day is valid when all of them accept it (allOf) or any of them does (anyOf).
 */
class CompositeDateValidator private constructor(
    private val validators: List<CalendarConstraints.DateValidator>,
    private val requireAll: Boolean
) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean =
        if (requireAll) validators.all { it.isValid(date) } else validators.any { it.isValid(date) }

    companion object {
        @JvmStatic
        fun allOf(validators: List<CalendarConstraints.DateValidator>): CalendarConstraints.DateValidator =
            CompositeDateValidator(validators.toList(), true)

        @JvmStatic
        fun anyOf(validators: List<CalendarConstraints.DateValidator>): CalendarConstraints.DateValidator =
            CompositeDateValidator(validators.toList(), false)
    }
}
