/*
 * Builds the action from the transcriptions screen back to the recordings list. It delegates to
 * NavMainDirections, so the arguments default to no recording and not saving player progress. The
 * constructor is private, so the class is never created.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

import androidx.navigation.NavDirections

import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.mobile.NavMainDirections

class RecordingsTranscriptionsFragmentDirections private constructor() {
    companion object {
        fun actionToShowRecordingsList(
            recording: RecordingWithContactDomainModel? = null,
            isToSavePlayerProgress: Boolean = false
        ): NavDirections {
            return NavMainDirections.actionToShowRecordingsList(recording, isToSavePlayerProgress)
        }
    }
}
