/*
 * Closed set of inputs sent to RecordingPlayerViewModel.handle. Objects stand for clicks without
 * data. The classes carry a media URL, VTT text and duration, a transcription with its media id
 * and title number, the playing state, or a playback time. Data classes compare by value; plain
 * classes compare only by identity.
 */
package com.dortevik.mobile.ui.recording.player.viewmodel

import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel

sealed class RecordingPlayerUserAction {
    object OpenProfileClickedAction : RecordingPlayerUserAction()
    object CloseClickedAction : RecordingPlayerUserAction()

    data class OnRecordingClickedAction(
        val mediaUrl: String,
        val vttString: String,
        val durationMs: Long
    ) : RecordingPlayerUserAction()

    class OnShowTranscriptionClickedAction(
        val transcriptions: RecordingTranscriptionDomainModel?,
        val mediaId: String,
        val titleNumber: Int
    ) : RecordingPlayerUserAction()

    data class OnPlayerStateChangedAction(val isActivePlaying: Boolean) : RecordingPlayerUserAction()

    class OnPlayerCueTriggeredAction(val startTimeMs: Long) : RecordingPlayerUserAction()

    class OnPlayerProgressChangedAction(val startTimeMs: Long) : RecordingPlayerUserAction()

    object CallClickedAction : RecordingPlayerUserAction()
}
