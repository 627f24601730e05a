/*
 * States for showing a transcription: only Text carries content, and the other four are singleton
 * objects with no data.
 */
package com.dortevik.mobile.ui.voicemails.player

sealed class TranscriptionState {
    object Loading : TranscriptionState()
    data class Text(val text: String) : TranscriptionState()
    object Error : TranscriptionState()
    object ErrorAndReloadOption : TranscriptionState()
    object NotAvailable : TranscriptionState()
}
