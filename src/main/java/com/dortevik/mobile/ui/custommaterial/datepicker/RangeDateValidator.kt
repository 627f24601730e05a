package com.dortevik.mobile.ui.custommaterial.datepicker

import androidx.core.util.Pair
import java.util.concurrent.TimeUnit

/**
 * Limits a date range to rangeLimitDays days: once the first day of a range is picked, only the
 * days less than rangeLimitDays away from it (before or after) can be picked as its other end.
 */
class RangeDateValidator(private val rangeLimitDays: Int) : CalendarConstraints.DateValidator {

    private var datePicker: MaterialDatePicker<*>? = null

    /**
     * The picker whose selection the limit is measured from.
     */
    fun setDatePicker(datePicker: MaterialDatePicker<*>) {
        this.datePicker = datePicker
    }

    override fun isValid(date: Long): Boolean {
        val selection = datePicker?.selection as? Pair<*, *> ?: return true
        val first = selection.first as? Long ?: return true
        // A complete range starts over with the next pick, so every day is open again.
        if (selection.second != null) return true
        val distance = Math.abs(date - first)
        return distance < TimeUnit.DAYS.toMillis(rangeLimitDays.toLong())
    }
}
