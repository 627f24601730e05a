package com.dortevik.android.asl.managers

import java.util.Date

/**
 * Holds the recording state of a call
 */
data class CallRecordingState(
	val callId: String,
	val isStarted: Boolean = false,
	val startTime: Date = Date()
)
