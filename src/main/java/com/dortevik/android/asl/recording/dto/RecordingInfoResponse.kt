/*
 * Gson-mapped recording info whose data object carries the duration in milliseconds.
 */
package com.dortevik.android.asl.recording.dto

import com.google.gson.annotations.SerializedName

class RecordingInfoResponse(val data: RecordingData) {

    class RecordingData(@SerializedName("duration_ms") val durationMs: Long = 0)
}
