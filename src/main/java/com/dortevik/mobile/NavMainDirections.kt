/*
 * Builds the action that shows the recordings list, carrying an optional recording and a flag
 * about saving player progress; both arguments have defaults, so a call with none gives a null
 * recording and false.
 */
package com.dortevik.mobile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import java.io.Serializable

/**
 * The global actions of the main (recordings) navigation graph.
 */
class NavMainDirections private constructor() {
    private data class ActionToShowRecordingsList(
        val recording: RecordingWithContactDomainModel? = null,
        val isToSavePlayerProgress: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_show_recordings_list

        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
                    // A null recording is still put under the key, as null.
                    result.putParcelable("recording", this.recording as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecordingWithContactDomainModel::class.java)) {
                    // When the model class is neither Parcelable nor Serializable, no recording
                    // key is written and nothing is thrown.
                    result.putSerializable("recording", this.recording as Serializable?)
                }
                // Written in every case, false unless set.
                result.putBoolean("is_to_save_player_progress", this.isToSavePlayerProgress)
                return result
            }
    }

    companion object {
        fun actionToShowRecordingsList(
            recording: RecordingWithContactDomainModel? = null,
            isToSavePlayerProgress: Boolean = false
        ): NavDirections = ActionToShowRecordingsList(recording, isToSavePlayerProgress)
    }
}
