/*
 * Closed set of transcription states: loading, text, two error variants (one with a reload
 * option), or not available.
 */
package com.dortevik.mobile.ui.voicemails.v2

sealed class TranscriptionState {
    object Loading : TranscriptionState()

    data class Text(val text: String) : TranscriptionState()

    object ErrorAndReloadOption : TranscriptionState()

    object Error : TranscriptionState()

    object NotAvailable : TranscriptionState()
}
