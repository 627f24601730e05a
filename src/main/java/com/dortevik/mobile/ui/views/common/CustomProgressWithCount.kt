/*
 * Shows a circular progress bar and a seconds counter that count down together. The length comes
 * from the timer XML attribute in seconds and is kept in milliseconds. startTimer builds a
 * CountDownTimer that updates both views every INTERVAL and calls the finish listener at the end.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ProgressWithCounterBinding

class CustomProgressWithCount @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private val binding: ProgressWithCounterBinding
    private var timer: CountDownTimer? = null
    private var finishListener: (() -> Unit)? = null
    /**
     * Milliseconds; CustomSnackbar reads it as its display duration.
     */
    var timeTimer: Long = 0L

    init {
        binding = ProgressWithCounterBinding.inflate(LayoutInflater.from(context), this)
        setupAttributes(attrs)

    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressWithCount, 0, 0)
        // For example, timer="5" gives 5 * 1000 = 5000 ms, and the counter first shows 5.
        timeTimer = typedArray.getInteger(R.styleable.CustomProgressWithCount_timer, 0) * TO_MILL_SECOND
        binding.counter.text = (timeTimer / TO_MILL_SECOND).toString()
        typedArray.recycle()
    }

    fun startTimer() {
        startTimer(timeTimer)
    }

    fun setFinishListener(listener: (() -> Unit)) {
        finishListener = listener
    }

    fun cancelTimer() {
        // The listener is cleared as well, so a later countdown will not call it unless
        // setFinishListener is called again.
        finishListener = null
        timer?.cancel()
    }

    fun startTimer(time: Long) {
        // The max is in milliseconds, so progress runs from full down to 0 as millisUntilFinished
        // falls.
        binding.circle.max = time.toInt()
        binding.circle.min = 0
        // Any running countdown is stopped so that only one timer drives the views.
        timer?.cancel()
        timer = object : CountDownTimer(time, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                binding.circle.progress = millisUntilFinished.toInt()
                // Adding 500 rounds to the nearest second: 4600 ms gives 5100 / 1000 = 5, and 4400
                // ms gives 4900 / 1000 = 4.
                binding.counter.text = ((millisUntilFinished + TIME_PADDING) / TO_MILL_SECOND).toInt().toString()
            }

            override fun onFinish() {
                binding.circle.progress = 0
                finishListener?.invoke()
            }
        }

        timer?.start()
    }

    companion object {
        const val TO_MILL_SECOND = 1000L
        const val TIME_PADDING = 500L
        const val INTERVAL = 200L
    }
}
