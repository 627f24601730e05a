/*
 * Models what the player can hold, a voicemail or a recording, and lets callers ask whether a
 * given item is the one already loaded. Each variant expects a different kind of argument.
 */
package com.dortevik.mobile.ui.player

import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel

sealed class PlayerContent {
    data class PlayerVoicemailContent(val voicemailToPlay: VoicemailDomainModel) : PlayerContent() {

        override fun isTheSame(other: Any): Boolean {
            // Matches only a String equal to the voicemail id, so passing a voicemail model
            // returns false.
            return other is String && voicemailToPlay.voicemailId == other
        }
    }

    data class PlayerRecordingContent(val recording: RecordingWithContactDomainModel) : PlayerContent() {
        /**
         * Uses equals on the whole recording model.
         */
        override fun isTheSame(other: Any): Boolean = other is RecordingWithContactDomainModel && other == recording
    }

    abstract fun isTheSame(other: Any): Boolean
}
