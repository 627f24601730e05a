/*
 * Drives a once-per-second elapsed-time display for a call recording: startTimer launches a
 * background Timer whose task posts formatted text to LiveData, and pauseTimer and stopTimer
 * cancel that Timer and record the state. The time shown is counted from the moment startTimer is
 * called, plus the offset the caller passes in.
 */
package com.dortevik.mobile.ui.views.stopview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dortevik.mobile.utilities.DateUtills
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

private const val TICK_INTERVAL = 1000L

class CallRecordingController {
    private var timer: Timer? = null
    var timerState: State = State.STOPED
        private set

    private val _timerText = MutableLiveData<String>()

    @Volatile private var totalTimePassed: Long = 0

    val timerText: LiveData<String>
        get() = _timerText

    private val dateFormat = SimpleDateFormat.getInstance()

    enum class State {
        STOPED,
        STARTED,
        PAUSED
    }

    fun startTimer(startTimeValue: Long) {
        if (timerState == State.STARTED) {
            stopTimer()
        }
        timerState = State.STARTED
        totalTimePassed = startTimeValue
        val date = Date()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Each tick shows the wall-clock time since this start plus the offset. For
                    // example, an offset of 5000 ms with 3000 ms elapsed gives 8000.
                    val currentTime =
                        System.currentTimeMillis() - date.time + totalTimePassed
                    // postValue is used because the task runs on the Timer's own thread.
                    _timerText.postValue(
                        DateUtills.getFormattedTime(
                            currentTime, dateFormat as SimpleDateFormat
                        )
                    )
                }
            }, 0, TICK_INTERVAL)
        }
    }

    fun pauseTimer() {
        timerState = State.PAUSED
        timer?.cancel()
    }

    fun stopTimer() {
        timerState = State.STOPED
        timer?.cancel()
        totalTimePassed = 0
    }

}
