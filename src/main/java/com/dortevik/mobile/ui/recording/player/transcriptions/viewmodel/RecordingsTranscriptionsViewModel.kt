/*
 * Keeps a list of transcript segments in step with the shared player. initViewModel loads the
 * media URL and segments, turns each segment into a view object and publishes them. handle then
 * reacts to player ticks and play/stop toggles by finding the segment whose time range holds the
 * playback position. The view state keeps two indices, previouslyPlayed and currentlyPlayed, which
 * drive the scroll effects. The private isPlaying flag gates tick handling, and the player itself
 * is only moved through effects the view applies.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.recordings.domain.VttFormatter
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.transcriptions.view.RecordingsTranscriptionVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.launch

class RecordingsTranscriptionsViewModel : BaseViewModel<RecordingsTranscriptionsViewState>() {

    private val recordingInteractor = RecordingsInteractor()
    private val vttFormatter = VttFormatter()

    /**
     * Set by play/stop actions, and set to true when the player is found running; checked before
     * any tick is handled.
     */
    private var isPlaying: Boolean = false

    /**
     * Filled only when no transcription is passed to initViewModel, with what
     * retrieveTranscriptionInfo returns for the media id.
     */
    var recordingTranscriptions: RecordingMediaInfoDomainModel? = null

    init {
        val initialState = RecordingsTranscriptionsViewState(
            transcriptionsVO = listOf(),
            summary = null,
            loading = true,
            previouslyPlayed = NOT_PLAYING_ANYTHING,
            currentlyPlayed = NOT_PLAYING_ANYTHING
        )

        // Starts loading with no segments and both indices at NOT_PLAYING_ANYTHING until
        // initViewModel publishes real data.
        setViewState(initialState)
    }

    /**
     * Runs in viewModelScope. A passed transcription supplies its segments, or else its whole text
     * becomes one segment from 0 to its duration. Without one, the transcription info is fetched
     * for mediaId.
     */
    fun initViewModel(transcriptions: RecordingTranscriptionDomainModel?, mediaId: String) {
        viewModelScope.launch {
            val mediaUrl = recordingInteractor.getMediaUrl(mediaId)

            val transcriptionsList: List<RecordingTranscriptionDomainModel.Segment>?
            val title: String?
            if (transcriptions != null) {
                // If both segments and text are null the list stays null, and the view later gets
                // an empty list.
                transcriptionsList = transcriptions.segments
                    ?: transcriptions.text?.let { text ->
                        listOf(
                            RecordingTranscriptionDomainModel.Segment(
                                timeRange = RecordingTranscriptionDomainModel.TimeRange(0, transcriptions.durationMs),
                                speaker = "Speaker",
                                text = text
                            )
                        )
                    }
                title = transcriptions.summary

                // SetMedia is only sent when a URL exists and the player reports a different URL.
                if (mediaUrl.isNotBlank() && PlayerController.playerWrapper.urlNotMatching(mediaUrl)) {
                    val vttTxt = vttFormatter.toVTTString(transcriptionsList)
                    // The duration comes from the transcription passed in.
                    setViewEffect(RecordingsTranscriptionsViewEffect.SetMedia(mediaUrl, vttTxt, transcriptions.durationMs))
                }
            } else {
                recordingTranscriptions = recordingInteractor.retrieveTranscriptionInfo(mediaId)
                transcriptionsList = recordingTranscriptions?.transcription?.segments
                title = recordingTranscriptions?.transcription?.summary
                val vttText = vttFormatter.toVTTString(transcriptionsList)
                PlayerController.playerWrapper.setVttString(mediaUrl = mediaUrl, vttString = vttText)
            }

            // Every segment starts inactive; a null list becomes an empty one.
            val voList = transcriptionsList?.map { segment ->
                segment.run { RecordingsTranscriptionVO(speaker, text, timeRange.startMs, timeRange.endMs, false) }
            } ?: listOf()

            setViewState(RecordingsTranscriptionsViewState(
                transcriptionsVO = voList,
                summary = title,
                loading = false,
                previouslyPlayed = NOT_PLAYING_ANYTHING,
                currentlyPlayed = NOT_PLAYING_ANYTHING
            ))
            // Runs after the new state is set, so the index search covers the new segments.
            updateCurrentlyPlayed()
        }
    }

    fun handle(action: RecordingsTranscriptionsUserAction) {
        when (action) {
            is RecordingsTranscriptionsUserAction.UpdateCurrentlyPlayedAction -> updateCurrentlyPlayed(action.startTimeMs)
            is RecordingsTranscriptionsUserAction.PlayOrStopClickedAction -> {
                isPlaying = action.isPlaying

                if (action.isPlaying) {
                    // Reads the current progress, or 0 if none, so the matching segment is marked
                    // at once rather than on the next tick.
                    val currentItem = PlayerController.playerWrapper.progress.value ?: 0L
                    updateCurrentlyPlayedLiveData(currentItem)
                    val calculatedPosition = getCurrentlyPlayed()
                    // Only the current segment is active. After a stop, currentlyPlayed is -1, so
                    // if nothing matches, no item is active.
                    setViewState(viewState.copy(transcriptionsVO = viewState.transcriptionsVO.mapIndexed { index, it -> it.copy(isActive = index == calculatedPosition) }))
                } else {
                    // On stop every segment shows as active and both indices are cleared.
                    setViewState(viewState.copy(transcriptionsVO = viewState.transcriptionsVO.map { it.copy(isActive = true) }, previouslyPlayed = NOT_PLAYING_ANYTHING, currentlyPlayed = NOT_PLAYING_ANYTHING))
                }
            }
            is RecordingsTranscriptionsUserAction.TranscriptionSegmentClickedAction -> playAudioFrom(action.startTimeMs)
        }
    }

    private fun updateCurrentlyPlayed(startTimeMs: Long) {
        if (!isPlaying) {
            return
        }

        // The action's time is the cue's presentationTimeUs, in microseconds; dividing by 1000
        // gives milliseconds, like the segment ranges and player progress.
        updateCurrentlyPlayedLiveData(startTimeMs / 1000)
        // The view gets both indices so it can scroll from the old segment to the new one. When
        // the time matched nothing, the indices are unchanged and are sent again.
        setViewEffect(RecordingsTranscriptionsViewEffect.StickyScrollTo(viewState.previouslyPlayed, viewState.currentlyPlayed))
    }

    /**
     * Unlike the tick handler, this reads the running state from the player, and it only ever sets
     * isPlaying to true.
     */
    private fun updateCurrentlyPlayed() {

        if (PlayerController.playerWrapper.isPlaying()) {
            isPlaying = true

            val currentItem = PlayerController.playerWrapper.progress.value ?: 0L
            updateCurrentlyPlayedLiveData(currentItem)
            // The position is -1 when no segment covers the progress.
            setViewEffect(RecordingsTranscriptionsViewEffect.ScrollTo(getCurrentlyPlayed()))
        }
    }

    private fun getCurrentlyPlayed() = viewState.currentlyPlayed

    /**
     * Shifts currentlyPlayed into previouslyPlayed only on a match. A time in a gap or past the
     * end leaves both indices as they were.
     */
    private fun updateCurrentlyPlayedLiveData(playingAt: Long) {
        val initialCurrentlyPlayed = getCurrentlyPlayed()
        val calculatedPosition = getFirstActivePosition(playingAt)

        if (calculatedPosition == NOT_PLAYING_ANYTHING) {
            return
        }

        setViewState(viewState.copy(previouslyPlayed = initialCurrentlyPlayed, currentlyPlayed = calculatedPosition))
    }

    /**
     * Finds the first segment whose half-open range [startTimeMs, endTimeMs) holds the time.
     * Example: with segments 0–5000 and 5000–9000, time 5000 gives index 1 and time 9000 gives -1.
     */
    private fun getFirstActivePosition(time: Long): Int =
            viewState.transcriptionsVO
                    .mapIndexed { index, recording -> index to recording }
                    .find { (_, segment) -> segment.startTimeMs <= time && time < segment.endTimeMs }
                    ?.first ?: NOT_PLAYING_ANYTHING

    /**
     * Seeking is left to the view; neither the state nor isPlaying changes here.
     */
    private fun playAudioFrom(startTimeMs: Long) {
        setViewEffect(RecordingsTranscriptionsViewEffect.StartPlayerAt(startTimeMs))
    }

    companion object {
        /**
         * No list index equals -1, so comparing it against indices marks nothing active.
         */
        const val NOT_PLAYING_ANYTHING = -1
    }
}
