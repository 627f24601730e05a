/*
 * Builds row objects from a recording's media list, keeps the active row marked and turns row
 * clicks into state updates or a transcript effect. initViewModel must run first, since it sets
 * the stored domain model and the first view state.
 */
package com.dortevik.mobile.ui.recording.player.medialist.viewmodel

import com.dortevik.android.asl.recordings.domain.VttFormatter
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.medialist.view.RecordingVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel

class RecordingsMediaListViewModel: BaseViewModel<RecordingsMediaListViewState>() {

  private val interactor = RecordingsInteractor()
  private val vttFormatter = VttFormatter()
  /**
   * Replaced by saveTranscription; reading it before initViewModel throws.
   */
  private lateinit var recordings: RecordingWithContactDomainModel

  fun initViewModel(recordingDomainModel: RecordingWithContactDomainModel, duration: Long) {
    recordings = recordingDomainModel
    val recordingsList = recordingDomainModel.mediaInfoList.map {
      // A row is active when the player's current URL matches its media URL; a missing durationMs
      // falls back to duration.
      RecordingVO(
        it.mediaId,
        interactor.getMediaUrl(it.mediaId),
        vttFormatter.toVTTString(it.transcription?.segments),
        it.transcribed,
        it.durationMs ?: duration,
        !PlayerController.playerWrapper.urlNotMatching(interactor.getMediaUrl(it.mediaId))
      )
    }
    setViewState(RecordingsMediaListViewState(recordingsList))
    // If nothing from this list is playing, the first row becomes active.
    if (recordingsList.isNotEmpty()) {
      if (recordingsList.none { it.isActive }) {
        changeActiveRecording(recordingsList.first().mediaId)
      }
    }
  }

  fun handle(action: RecordingsMediaListUserAction) {
    when(action) {
      is RecordingsMediaListUserAction.RecordingClickAction -> changeActiveRecording(action.mediaId)
      is RecordingsMediaListUserAction.TranscriptionClickAction -> openTranscription(action.recording)
      is RecordingsMediaListUserAction.SaveTranscriptionsAction -> saveTranscription(action.transcription)
    }
  }

  private fun changeActiveRecording(mediaId: String) {
    viewState.recordingsVO.let { list ->
      list.map {
        // Flags change in place on the current RecordingVO objects, so the copied state holds the
        // same list with updated flags.
        it.isActive = it.mediaId == mediaId
        it
      }
    }
    setViewState(viewState.copy(recordingsVO = viewState.recordingsVO))
  }

  private fun openTranscription(recordingVO: RecordingVO) {
    if (!recordingVO.isActive) {
      changeActiveRecording(recordingVO.mediaId)
    }
    // Only transcribed rows emit the effect; the transcript is null when no media info has this
    // mediaId.
    if (recordingVO.hasTranscription) {
      val transcriptionsDomainModel = recordings.mediaInfoList.find {
        it.mediaId == recordingVO.mediaId
      }?.let {
        it.transcription
      }
      // One-based title number: index 2 gives 3, and a row not found gives 1.
      val titleNumberInList = viewState.recordingsVO.indexOf(recordingVO).let {
        1 + if (it != -1) it else 0
      }
      setViewEffect(RecordingsMediaListViewEffect.ShowRecordingTranscription(
        transcriptionsDomainModel,
        recordingVO.mediaId,
        titleNumberInList)
      )
    }
  }

  private fun saveTranscription(transcription: RecordingMediaInfoDomainModel) {
    // Matching entries are swapped for the saved model; the player gets the updated recording, and
    // the view state is unchanged.
    val newMediaInfoList = recordings.mediaInfoList.toMutableList().also { list ->
      list.replaceAll { if (it.mediaId != transcription.mediaId) it else transcription }
    }
    recordings = recordings.copy(mediaInfoList = newMediaInfoList)
    PlayerController.expand(recordings)
  }
}
