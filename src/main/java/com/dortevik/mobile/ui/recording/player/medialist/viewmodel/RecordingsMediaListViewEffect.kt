/*
 * One-shot effect telling the view to show a possibly null transcript, with its media id and
 * one-based list position for the title.
 */
package com.dortevik.mobile.ui.recording.player.medialist.viewmodel

import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import com.dortevik.mobile.viewmodelutils.Effect

sealed class RecordingsMediaListViewEffect: Effect {

  data class ShowRecordingTranscription(
    val transcriptionDomainModel: RecordingTranscriptionDomainModel?,
    val mediaId: String,
    val titleNumber: Int
  ): RecordingsMediaListViewEffect()
}
