/*
 * Holds one transcript segment for display: speaker, text, time span and highlight flag.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

data class RecordingsTranscriptionVO(
    val speaker: String,

    val text: String,

    val startTimeMs: Long,

    val endTimeMs: Long,

    val isActive: Boolean
)
