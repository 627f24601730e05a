/*
 * Holds the two navigation arguments of the recordings media list screen, a nullable recording and
 * a flag for saving player progress, and turns them into and back from a Bundle or a
 * SavedStateHandle. Each writer and its matching reader use the same keys, "recording" and
 * "is_to_save_player_progress", so a round trip gives back both values. When a key is absent, the
 * readers fall back to the constructor defaults of null and false.
 */
package com.dortevik.mobile.ui.recording.player.medialist.view

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import java.io.Serializable

data class RecordingsMediaListFragmentArgs(
    val recording: RecordingWithContactDomainModel? = null,
    val isToSavePlayerProgress: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The put method is chosen at runtime by whether the model class implements Parcelable or
        // Serializable, with Parcelable checked first; if it implements neither, no "recording"
        // entry is written at all.
        if (Parcelable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
            result.putParcelable("recording", this.recording as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
            result.putSerializable("recording", this.recording as Serializable?)
        }
        result.putBoolean("is_to_save_player_progress", this.isToSavePlayerProgress)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
            result.set("recording", this.recording as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
            result.set("recording", this.recording as Serializable?)
        }
        result.set("is_to_save_player_progress", this.isToSavePlayerProgress)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RecordingsMediaListFragmentArgs {
            // Giving the Bundle this class's loader lets it unparcel the app's own model class
            // when the entry is read.
            bundle.classLoader = RecordingsMediaListFragmentArgs::class.java.classLoader
            val recording : RecordingWithContactDomainModel?
            recording = if (bundle.containsKey("recording")) {
                if (Parcelable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java) ||
                    Serializable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)
                ) {
                    // The untyped get is cast straight to the model, so a value of another type
                    // stored under this key fails with ClassCastException.
                    bundle.get("recording") as RecordingWithContactDomainModel?
                } else {
                    // Reached only when the key exists but the model class is neither Parcelable
                    // nor Serializable.
                    throw UnsupportedOperationException(RecordingWithContactDomainModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }
            // A missing key gives false, the same as the constructor default.
            val isToSavePlayerProgress : Boolean = if (bundle.containsKey("is_to_save_player_progress")) {
                bundle.getBoolean("is_to_save_player_progress")
            } else {
                false
            }
            return RecordingsMediaListFragmentArgs(recording, isToSavePlayerProgress)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RecordingsMediaListFragmentArgs {
            val recording : RecordingWithContactDomainModel?
            recording = if (savedStateHandle.contains("recording")) {
                if (Parcelable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java) ||
                    Serializable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)
                ) {
                    savedStateHandle["recording"]
                } else {
                    throw UnsupportedOperationException(RecordingWithContactDomainModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }
            // Nullable because the handle may hold an explicit null under this key, which
            // contains() does not rule out.
            val isToSavePlayerProgress: Boolean?
            isToSavePlayerProgress = if (savedStateHandle.contains("is_to_save_player_progress")) {
                savedStateHandle["is_to_save_player_progress"]
            } else {
                false
            }
            // An absent key has already become false, so only a null that was stored explicitly
            // ends up here and is rejected.
            if (isToSavePlayerProgress == null) {
                throw IllegalArgumentException("Argument \"is_to_save_player_progress\" of type boolean does not support null values")
            }
            return RecordingsMediaListFragmentArgs(recording, isToSavePlayerProgress)
        }
    }
}
