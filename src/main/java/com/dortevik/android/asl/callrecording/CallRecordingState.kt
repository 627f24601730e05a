/*
 * Tracks one call's recording; startTime defaults to construction time.
 */
package com.dortevik.android.asl.callrecording

import java.util.Date

data class CallRecordingState (
    val callId: String,
    val isStarted: Boolean = false,
    val startTime: Date = Date(),
)
