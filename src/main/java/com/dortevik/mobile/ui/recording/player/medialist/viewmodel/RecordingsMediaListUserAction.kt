/*
 * User events from the recording media list: choosing a recording by media id, opening a row's
 * transcript, and saving an edited media info model back into the recording.
 */
package com.dortevik.mobile.ui.recording.player.medialist.viewmodel

import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.mobile.ui.recording.player.medialist.view.RecordingVO

sealed class RecordingsMediaListUserAction {
  data class RecordingClickAction(val mediaId: String): RecordingsMediaListUserAction()
  data class TranscriptionClickAction(val recording: RecordingVO): RecordingsMediaListUserAction()
  data class SaveTranscriptionsAction(val transcription: RecordingMediaInfoDomainModel): RecordingsMediaListUserAction()
}
