/*
 * Holds one recording's media ID, URL and transcript text; only duration and the active flag can
 * change after construction.
 */
package com.dortevik.mobile.ui.recording.player.medialist.view

class RecordingVO(
    val mediaId: String,
    val mediaUrl: String,
    val vttString: String,
    val hasTranscription: Boolean,
    var durationMs: Long = 0,
    var isActive: Boolean = false
)
