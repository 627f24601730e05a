/*
 * One-off commands from RecordingPlayerViewModel, each handled by
 * RecordingPlayerFragment.renderViewEffect. They load or seek the player, open transcriptions,
 * place a call, show contact details, show the in-call message dialog, or dismiss the sheet. Data
 * classes carry the values each command needs.
 */
package com.dortevik.mobile.ui.recording.player.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import com.dortevik.mobile.viewmodelutils.Effect

sealed class RecordingPlayerViewEffect : Effect {
    data class ShowContactDetails(val contact: Contact) : RecordingPlayerViewEffect()

    data class SetMedia(
        val mediaUrl: String,
        val vttString: String,
        val durationMs: Long
    ) : RecordingPlayerViewEffect()

    data class ShowTranscriptions(
        val cdrs: RecordingTranscriptionDomainModel?,
        val mediaId: String
    ) : RecordingPlayerViewEffect()

    data class StartPlayerAt(val timeMs: Long) : RecordingPlayerViewEffect()

    data class MakeCall(val number: String) : RecordingPlayerViewEffect()

    object ShowInActiveCallError : RecordingPlayerViewEffect()

    object Dismiss : RecordingPlayerViewEffect()
}
