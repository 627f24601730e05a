/*
 * Describes one recording media entry as parsed by Gson. SerializedName maps the API's snake_case
 * keys onto properties, and unannotated properties use their own names as keys. An optional
 * transcription nests the text, with timed segments that each hold a speaker, its text and a start
 * and end time range.
 */
package com.dortevik.android.asl.recordings.data

import com.google.gson.annotations.SerializedName

class MediaInfoResponse(
    @SerializedName("callee_id_number")
    val calleeIdNumber: String,
    @SerializedName("caller_id_name")
    val callerIdName: String,
    @SerializedName("caller_id_number")
    val callerIdNumber: String,
    val name: String,
    @SerializedName("owner_id")
    val ownerId: String,
    @SerializedName("cdr_id")
    val recordId: String?,
    @SerializedName("duration_ms")
    val durationMs: Long?,
    val direction: String,
    @SerializedName("id")
    val mediaId: String?,
    @SerializedName("start")
    val startTs: Long?,
    val transcribed: Boolean,
    val transcription: Transcription?
) {

    data class Transcription(
        val language: String,
        val duration: Double,
        val text: String,
        val summary: String?,
        val segments: List<Segment>?
    )

    data class Segment(
        val timeRange: TimeRange,
        val speaker: String,
        val text: String
    )

    data class TimeRange(
        val start: Double,
        val end: Double
    )
}
