/*
 * Lets the user choose when a scheduled message is sent, either from one or two preset slots at
 * 10:00 or from a custom day-and-time picker, and passes the resulting delay to the listener set
 * by setBtnClickListener. The presets are worked out from today's weekday when the view is built,
 * while their delays are computed only when a preset is tapped. The custom path rejects intervals
 * below MIN_DELAY_SEC with a shake instead of reporting them.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ScheduledDateTimePickerBinding

import java.time.Duration
import java.time.LocalDateTime
import java.util.Calendar

class ScheduledDayTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val binding: ScheduledDateTimePickerBinding
    /**
     * Null until setBtnClickListener is called; until then, taps only change visibility.
     */
    private var btnListener: ((Long) -> Unit)? = null
    /**
     * Both hold day offsets from today, not times; getOfferedDelay turns them into seconds when a
     * preset is tapped.
     */
    private var firstOfferedTime = 0L
    private var secondOfferedTime = 0L

    init {
        binding = ScheduledDateTimePickerBinding.inflate(LayoutInflater.from(context), this, true)
        // Starts in the compact state, showing the presets and the custom-time link.
        setPickersVisibility(false)

        binding.customTime.setOnClickListener {
            setPickersVisibility(true)
        }

        binding.dayTimePicker.setOnValueChangedListener { day, time ->
            binding.sendScheduleMsgBtn.text = context.getString(R.string.SendAt, day, time)
        }
        binding.sendScheduleMsgBtn.text =
            context.getString(R.string.SendAt, binding.dayTimePicker.getDay(), binding.dayTimePicker.getTime())
        binding.sendScheduleMsgBtn.setOnClickListener {
            val interval = binding.dayTimePicker.getInterval()
            // Below the minimum, the listener is not called and the pickers stay open for another
            // try.
            if (interval < MIN_DELAY_SEC) {
                val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
                binding.sendScheduleMsgBtn.startAnimation(shake)
                binding.dayTimePicker.setMinPossibleTime()
            } else {
                setPickersVisibility(false)
                btnListener?.invoke(interval)
            }
        }
        setOfferedTime()
    }

    fun setBtnClickListener(listener: (Long) -> Unit) {
        btnListener = listener
    }

    fun setPickersVisibility(isVisible: Boolean) {
        binding.dayTimePicker.setPickersVisibility(isVisible)
        // The custom-time link and the send button are never visible at the same time.
        binding.customTime.visibility = if (isVisible) GONE else VISIBLE
        binding.sendScheduleMsgBtn.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun setOfferedTime() {
        binding.offered2Time.visibility = VISIBLE
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // 9 - dayOfWeek is the number of days until the next Monday
        when (dayOfWeek) {
            Calendar.SUNDAY, Calendar.FRIDAY, Calendar.SATURDAY -> {
                binding.offered1Time.text = context.getString(R.string.Monday10)
                binding.offered2Time.visibility = GONE
                // Example: Friday is 6, giving 3 days, and Saturday is 7, giving 2; Sunday (1)
                // would give 8, so it uses TOMORROW instead.
                firstOfferedTime = if (dayOfWeek != Calendar.SUNDAY) 9 - dayOfWeek.toLong() else TOMORROW
            }

            Calendar.MONDAY -> {
                binding.offered1Time.text = context.getString(R.string.Tomorrow10)
                firstOfferedTime = TOMORROW
                binding.offered2Time.text = context.getString(R.string.NextMonday10)
                // Seven days ahead, which is the following Monday.
                secondOfferedTime = TOMORROW + 6L
            }

            Calendar.TUESDAY, Calendar.THURSDAY, Calendar.WEDNESDAY -> {
                binding.offered1Time.text = context.getString(R.string.Tomorrow10)
                firstOfferedTime = TOMORROW
                binding.offered2Time.text = context.getString(R.string.Monday10)
                // Example: Wednesday (4) gives 5 days, landing on Monday.
                secondOfferedTime = 9 - dayOfWeek.toLong()
            }
        }
        binding.offered1Time.setOnClickListener {
            setPickersVisibility(false)
            btnListener?.invoke(getOfferedDelay(firstOfferedTime))
        }
        binding.offered2Time.setOnClickListener {
            setPickersVisibility(false)
            btnListener?.invoke(getOfferedDelay(secondOfferedTime))
        }

    }

    /**
     * Only the hour and minute are replaced, so the current seconds carry over. Example: Wednesday
     * 15:30:20 with day 5 targets Monday 10:00:20, a delay of 412200 seconds.
     */
    private fun getOfferedDelay(day: Long): Long {
        val currentTime = LocalDateTime.now()
        return Duration.between(
            currentTime,
            LocalDateTime.now().withHour(OFFERED_HOUR).withMinute(0).plusDays(day)
        ).seconds
    }

    companion object {
        private const val MIN_DELAY_SEC = 60L
        private const val OFFERED_HOUR = 10
        private const val TOMORROW = 1L
    }
}
