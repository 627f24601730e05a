/*
 * Actions sent to the transcriptions view model's handle method: a playback time tick, a play/stop
 * toggle carrying the new state, and a tap on a segment.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel

sealed class RecordingsTranscriptionsUserAction {
    class UpdateCurrentlyPlayedAction(val startTimeMs: Long) : RecordingsTranscriptionsUserAction()
    class PlayOrStopClickedAction(val isPlaying: Boolean) : RecordingsTranscriptionsUserAction()
    class TranscriptionSegmentClickedAction(val startTimeMs: Long) : RecordingsTranscriptionsUserAction()
}
