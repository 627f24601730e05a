/*
 * A compound view pairing a day wheel with a time picker, for choosing a moment from today up to
 * 365 days ahead. Index 0 of the day wheel is "Today" and each later index is that many days on.
 * Both pickers' listeners report the day label and formatted time to one registered callback. On
 * today, the time is held no earlier than now plus timeOffset minutes. getInterval turns the
 * selection into seconds from now, and setupAttributes must run before setMinPossibleTime because
 * it sets timeOffset.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.CustomDayTimePickerBinding

import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

class CustomDateTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding: CustomDayTimePickerBinding
    private var valueChangedListener: ((String, String) -> Unit)? = null
    /**
     * Defaults to 10 minutes and is overridden by the timeOffset XML attribute.
     */
    private var timeOffset: Long = TIME_OFFSET_MIN.toLong()


    init {
        binding = CustomDayTimePickerBinding.inflate(LayoutInflater.from(context), this, true)
        setupAttributes(attrs)

        with(binding.dayPicker) {
            minValue = TODAY_PICKER_VALUE
            // With minValue 0, this gives 366 entries, matching "Today" plus the 365 dates from
            // getDates.
            maxValue = PERIOD_IN_DAYS
            displayedValues = getDates()
            wrapSelectorWheel = false
            // Runs before either listener is attached.
            setMinPossibleTime()
            setOnValueChangedListener { _, _, newVal ->
                if (newVal == TODAY_PICKER_VALUE) {
                    // Returning to today resets the time to the earliest allowed, discarding a
                    // later choice.
                    setMinPossibleTime()
                }
                // The time is read back from the picker, so it reflects any reset just made.
                valueChangedListener?.invoke(
                    getValueOfPicker(newVal),
                    getTime(binding.timePicker.hour, binding.timePicker.minute)
                )
            }
        }

        with(binding.timePicker) {
            setOnTimeChangedListener { timePicker, hour, min ->
                var hours = hour
                var minutes = min
                // Example: at 14:35 with offset 10 the limit is 14:45. Choosing 14:20 moves the
                // minute to 45, and choosing 13:50 moves the hour to 14.
                if (binding.dayPicker.value == TODAY_PICKER_VALUE) {
                    val maxTime = LocalDateTime.now().plusMinutes(timeOffset)
                    if (hour < maxTime.hour) {
                        hours = maxTime.hour
                        timePicker.hour = hours
                    } else if (hour == maxTime.hour && minutes < maxTime.minute) {
                        minutes = maxTime.minute
                        timePicker.minute = minutes
                    }
                }
                // Reports the local hours and minutes, which hold the clamped values.
                valueChangedListener?.invoke(
                    getValueOfPicker(binding.dayPicker.value),
                    getTime(hours, minutes)
                )
            }
        }
    }

    fun getDay() = getValueOfPicker(binding.dayPicker.value)

    fun getTime() = getTime(binding.timePicker.hour, binding.timePicker.minute)


    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomDateTimePicker,
            0, 0
        )
        timeOffset = typedArray.getInt(
            R.styleable.CustomDateTimePicker_timeOffset, TIME_OFFSET_MIN
        ).toLong()
        typedArray.recycle()
    }

    private fun getDates(): Array<String> {
        val dates = arrayListOf(context.getString(R.string.Today))
        val dateFormatter = DateTimeFormatter.ofPattern(DATE_FORMAT)
        val dateTime = LocalDateTime.now()
        for (i in 1..PERIOD_IN_DAYS) {
            dates.add(dateTime.plusDays(i.toLong()).format(dateFormatter))
        }
        return dates.toTypedArray()
    }

    /**
     * The value is an index into the wheel's labels, so 0 returns the "Today" string.
     */
    private fun getValueOfPicker(value: Int): String = binding.dayPicker.displayedValues[value]

    /**
     * Builds today's date with the given hour and minute and formats only the time in the default
     * locale. For example, 15 and 5 give "3:05 PM" in English.
     */
    private fun getTime(hr: Int, min: Int): String {
        val formatter = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hr
        calendar[Calendar.MINUTE] = min
        return formatter.format(calendar.time)
    }

    fun setOnValueChangedListener(listener: (String, String) -> Unit) {
        valueChangedListener = listener
    }

    /**
     * Example: at 10:00 with day index 1 and 9:00 selected, the result is 23 hours, or 82800
     * seconds. The selected time keeps the current seconds.
     */
    fun getInterval(): Long {
        val current = LocalDateTime.now()
        val selected = LocalDateTime.now()
            .withHour(binding.timePicker.hour)
            .withMinute(binding.timePicker.minute)
            .plusDays(binding.dayPicker.value.toLong())
        return Duration.between(current, selected).seconds
    }

    fun setPickersVisibility(isVisible: Boolean) {
        // Re-applies the earliest allowed time each time the pickers are shown.
        if (isVisible) setMinPossibleTime()
        binding.timePicker.visibility = if (isVisible) VISIBLE else GONE
        binding.dayPicker.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setMinPossibleTime() {
        val now = LocalDateTime.now()
        val currentTime = now.plusMinutes(timeOffset)
        binding.timePicker.hour = currentTime.hour
        binding.timePicker.minute = currentTime.minute
        // If the offset crosses midnight, for example 23:55 plus 10 minutes giving 00:05, the day
        // wheel moves to index 1.
        binding.dayPicker.value = TODAY_PICKER_VALUE +
            ChronoUnit.DAYS.between(now.toLocalDate(), currentTime.toLocalDate()).toInt()
    }

    companion object {
        /**
         * Public pattern used by getTime to format the reported time.
         */
        const val TIME_FORMAT = "h:mm a"
        private const val DATE_FORMAT = "EEE MMM d"
        private const val TIME_OFFSET_MIN = 10
        private const val TODAY_PICKER_VALUE = 0
        private const val PERIOD_IN_DAYS = 365
    }
}
