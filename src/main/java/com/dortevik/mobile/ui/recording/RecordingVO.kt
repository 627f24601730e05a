/*
 * Holds one recording's id, stream URL, duration and whether it is the active one.
 */
package com.dortevik.mobile.ui.recording

class RecordingVO(
        val mediaId: String,
        val mediaUrl: String,
        var durationMs: Long = 0,
        var isActive: Boolean = false)
