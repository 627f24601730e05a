/*
 * Drives a timed greeting recording session: recordClicked moves through RecordingState from a
 * permission request to recording to completed, while a CountDownTimer updates the elapsed time
 * and ends the take at the limit. Audio capture is delegated to a GreetingsRecorder that must be
 * supplied through initRecorder before recording starts; without it, state and timer still advance
 * but nothing is captured. Every take goes to the same file from the interactor, which
 * getRecording wraps and saveRecording hands to chooseGreeting off the main thread. An active call
 * stops and drops the recorder and emits ExternallyClosed.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.record

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.v2.call.ActiveCallInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.LocalGreetingCandidate
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GreetingRecordViewModel : BaseViewModel<GreetingRecordViewState>() {

    private var greetingsRecorder: GreetingsRecorder? = null
    private lateinit var timer: CountDownTimer
    private val interactor = GreetingsInteractor()
    private val activeCallInteractor: ActiveCallInteractor = ActiveCallInteractor()
    private lateinit var voicemailBoxId: String

    /**
     * Resolved once on first use, so every take, including rerecords and confirmed restarts,
     * targets the same path.
     */
    private val recordingFile: File by lazy {
        interactor.getRecordingFile()
    }

    init {
        viewState = GreetingRecordViewState(
            timeIsEnding = false,
            recordingState = RecordingState.NOT_PERMITTED,
            timeInMs = 0
        )
        PlayerController.close()

        // When the call state turns active, capture is stopped and the recorder released before
        // the screen is told to close.
        activeCallInteractor.subscribeToActiveCallState { activeCallState ->
            if (activeCallState) {
                greetingsRecorder?.stopRecording()
                releaseRecorder()
                setViewEffect(RecordingViewEffect.ExternallyClosed)
            }
        }
    }

    fun recordClicked() {
        // COMPLETED falls into the else branch, so clicks after a finished take do nothing;
        // rerecordClicked or confirmRecording start a new take.
        when (viewState.recordingState) {
            RecordingState.NOT_PERMITTED -> {
                askPermissions()
            }
            RecordingState.NOT_STARTED -> {
                startRecording()
            }
            RecordingState.IN_PROGRESS -> {
                stopRecording()
            }
            else -> {
                // Nothing to do once the recording is completed
            }
        }
    }

    private fun askPermissions() {
        setViewEffect(RecordingViewEffect.AskPermissions)
    }

    /**
     * State becomes IN_PROGRESS before the timer starts, so the next click routes to
     * stopRecording, which relies on the timer created here.
     */
    private fun startRecording() {
        greetingsRecorder?.startRecording(recordingFile.toString())
        viewState =
            viewState.copy(recordingState = RecordingState.IN_PROGRESS)
        startTimer()
    }

    private fun stopRecorder() {
        greetingsRecorder?.stopRecording()
    }

    private fun startTimer() {
        timer = object : CountDownTimer(RECORD_TIME, TICK_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: with 10500 ms left, elapsed is 50500 and the remaining 10500 is below
                // TIME_END of 11000, so timeIsEnding turns true; ticks arrive about once per
                // second.
                val elapsed = RECORD_TIME - millisUntilFinished
                val timeIsEnding = RECORD_TIME - elapsed < TIME_END
                viewState = viewState.copy(timeIsEnding = timeIsEnding, timeInMs = elapsed)
            }

            // Reaching RECORD_TIME ends the take the same way a user click does.
            override fun onFinish() {
                stopRecording()
            }
        }
        timer.start()
    }

    private fun stopRecording() {
        // Only reached from IN_PROGRESS or the timer's own onFinish, so startTimer has already
        // assigned timer.
        timer.cancel()
        viewState = viewState.copy(recordingState = RecordingState.COMPLETED)
        stopRecorder()
    }

    fun rerecordClicked() {
        viewState = GreetingRecordViewState(
            timeIsEnding = false,
            recordingState = RecordingState.NOT_STARTED,
            timeInMs = 0L
        )
        startRecording()
    }

    /**
     * Must run before a take starts and before saveRecording, which reads voicemailBoxId; any
     * previous recorder is stopped first so at most one instance is kept.
     */
    fun initRecorder(voicemailBoxId: String, context: Context) {
        this.voicemailBoxId = voicemailBoxId
        releaseRecorder()
        greetingsRecorder = GreetingsRecorder(context)
    }

    fun releaseRecorder() {
        greetingsRecorder?.stopRecording()
        greetingsRecorder = null
    }

    /**
     * Returns null until a take has produced the file.
     */
    fun getRecording(): LocalGreetingCandidate? {
        return if (recordingFile.exists()) {
            LocalGreetingCandidate(recordingFile)
        } else {
            null
        }
    }

    fun confirmRecording() {
        viewState = viewState.copy(recordingState = RecordingState.NOT_STARTED)
        startRecording()
    }

    fun saveRecording() {
        // Does nothing when there is no recording file; otherwise the upload runs on IO and the
        // success effect is posted back on Main.
        getRecording()?.let { localRecording ->
            viewModelScope.launch(Dispatchers.IO) {
                interactor.chooseGreeting(voicemailBoxId, localRecording)
                withContext(Dispatchers.Main) {
                    setViewEffect(RecordingViewEffect.RecordingUploadSuccess)
                }
            }
        }
    }

    override fun onCleared() {
        // Guarded because timer is lateinit and is only assigned once a take starts.
        if (::timer.isInitialized) timer.cancel()
        activeCallInteractor.onCleared()
    }

    sealed class RecordingViewEffect : Effect {
        object AskPermissions : RecordingViewEffect()
        data class ShowProgressViewEffect(val visible: Boolean) : RecordingViewEffect()
        object RecordingUploadSuccess : RecordingViewEffect()
        object RecordingUploadFailed : RecordingViewEffect()
        object ExternallyClosed : RecordingViewEffect()
    }

    enum class RecordingState {
        NOT_PERMITTED, NOT_STARTED, IN_PROGRESS, COMPLETED
    }

    companion object {
        /**
         * Timings in ms: a 61000 ms take, ticking every 1000 ms, flagged as ending during its last
         * 11000 ms.
         */
        private const val TIME_END = 11000L
        private const val TICK_INTERVAL = 1000L
        private const val RECORD_TIME = 61000L
    }
}
