/*
 * One-off effects the view model sends to the view: seek the player to a time, scroll the segment
 * list (from one index to another, or to a single index), or load media with its VTT text and
 * duration.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class RecordingsTranscriptionsViewEffect : Effect {
    data class StartPlayerAt(val startTimeMs: Long) : RecordingsTranscriptionsViewEffect()
    data class StickyScrollTo(val currentPosition: Int, val nextPosition: Int) : RecordingsTranscriptionsViewEffect()
    data class ScrollTo(val position: Int) : RecordingsTranscriptionsViewEffect()
    data class SetMedia(val mediaUrl: String, val vttString: String, val durationMs: Long) : RecordingsTranscriptionsViewEffect()
}
