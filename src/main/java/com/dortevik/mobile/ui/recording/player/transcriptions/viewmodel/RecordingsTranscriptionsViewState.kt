/*
 * Immutable snapshot for the transcriptions screen: the transcription items, an optional summary,
 * a loading flag and two played-item numbers.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel

import com.dortevik.mobile.ui.recording.player.transcriptions.view.RecordingsTranscriptionVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class RecordingsTranscriptionsViewState(
    val transcriptionsVO: List<RecordingsTranscriptionVO>,
    val summary: String?,
    val loading: Boolean,
    val previouslyPlayed: Int,
    val currentlyPlayed: Int
) : ViewState
