/*
 * Builds the navigation actions that leave the recordings media list screen. The private
 * constructor leaves the companion factories as the only entry point. The transcription action
 * wraps its arguments in a private data class whose Bundle is built each time it is read. The
 * recordings list action passes its parameters unchanged to NavMainDirections.
 */
package com.dortevik.mobile.ui.recording.player.medialist.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.mobile.NavMainDirections
import com.dortevik.mobile.R
import java.io.Serializable

class RecordingsMediaListFragmentDirections private constructor() {
    private data class ActionToTranscription(
        val transcriptionModel: RecordingTranscriptionDomainModel? = null,
        val mediaId: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_transcription

        /**
         * The Bundle is rebuilt on every read from the current fields; a null mediaId is still put
         * under "media_id" as a null string.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // As with the recording argument, a model that is neither Parcelable nor
                // Serializable is left out of the Bundle without an error.
                if (Parcelable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
                    result.putParcelable("transcription_model", this.transcriptionModel as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
                    result.putSerializable("transcription_model", this.transcriptionModel as Serializable?)
                }
                result.putString("media_id", this.mediaId)
                return result
            }
    }

    companion object {
        fun actionToTranscription(transcriptionModel: RecordingTranscriptionDomainModel? = null,
                                  mediaId: String? = null): NavDirections =
            ActionToTranscription(transcriptionModel, mediaId)

        /**
         * Exposed here so the screen can reach the shared action with the same defaults: no
         * recording and false.
         */
        fun actionToShowRecordingsList(recording: RecordingWithContactDomainModel? = null,
                                       isToSavePlayerProgress: Boolean = false): NavDirections =
            NavMainDirections.actionToShowRecordingsList(recording, isToSavePlayerProgress
            )
    }
}
