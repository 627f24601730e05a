/*
 * Carries the transcriptions screen's navigation arguments, an optional transcription model and an
 * optional media id, under the keys transcription_model and media_id. toBundle and
 * toSavedStateHandle always write the media id. They write the model only when its class is
 * Parcelable or Serializable. fromBundle and fromSavedStateHandle read the values back, give null
 * for any absent key, and throw if the model class implements neither interface.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * Both properties default to null, so the screen can be opened with no arguments at all.
 */
data class RecordingsTranscriptionsFragmentArgs(
    val transcriptionModel: RecordingTranscriptionDomainModel? = null,
    val mediaId: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The class check chooses the storage method at runtime. A model that is both Parcelable
        // and Serializable is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
            // A null model is still stored under its key, so a later read finds the key and
            // returns null.
            result.putParcelable("transcription_model", this.transcriptionModel as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
            result.putSerializable("transcription_model", this.transcriptionModel as Serializable?)
        }

        result.putString("media_id", this.mediaId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
            // Same Parcelable-first choice as toBundle. Here the value is stored in the handle
            // under the same key.
            result["transcription_model"] = this.transcriptionModel as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)) {
            result["transcription_model"] = this.transcriptionModel as Serializable?
        }

        result["media_id"] = this.mediaId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RecordingsTranscriptionsFragmentArgs {
            // The class loader is set before any read so the bundle can resolve the model class
            // when it unparcels it.
            bundle.classLoader = RecordingsTranscriptionsFragmentArgs::class.java.classLoader
            var transcriptionModel: RecordingTranscriptionDomainModel?
            if (bundle.containsKey("transcription_model")) {
                // Reading a present key requires the same interfaces the writers check, so a model
                // class that has neither fails loudly instead of being read in some unknown form.
                if (Parcelable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)
                    || Serializable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)
                ) {
                    transcriptionModel =
                        bundle["transcription_model"] as RecordingTranscriptionDomainModel?
                } else {
                    throw UnsupportedOperationException(
                        RecordingTranscriptionDomainModel::class.java.getName() + " must implement Parcelable or Serializable" +
                                " or must be" +
                                " an Enum."
                    )
                }
            } else {
                transcriptionModel = null
            }

            val mediaId: String?
            if (bundle.containsKey("media_id")) {
                // getString gives null both for a stored null and for a value that is not a
                // String.
                mediaId = bundle.getString("media_id")
            } else {
                mediaId = null
            }

            return RecordingsTranscriptionsFragmentArgs(transcriptionModel, mediaId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RecordingsTranscriptionsFragmentArgs {
            val transcriptionModel: RecordingTranscriptionDomainModel?
            if (savedStateHandle.contains("transcription_model")) {
                if (Parcelable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)
                    || Serializable::class.java.isAssignableFrom(RecordingTranscriptionDomainModel::class.java)
                ) {
                    transcriptionModel =
                        savedStateHandle["transcription_model"] as RecordingTranscriptionDomainModel?
                } else {
                    throw UnsupportedOperationException(
                        RecordingTranscriptionDomainModel::class.java.getName() + " must implement Parcelable or Serializable" +
                                " or must be" +
                                " an Enum."
                    )
                }
            } else {
                transcriptionModel = null
            }

            val mediaId: String?
            if (savedStateHandle.contains("media_id")) {
                // A missing key and a stored null both end as a null mediaId.
                mediaId = savedStateHandle["media_id"]
            } else {
                mediaId = null
            }

            return RecordingsTranscriptionsFragmentArgs(transcriptionModel, mediaId)
        }
    }
}
