package com.dortevik.android.asl.recordings.info.data

import com.google.gson.annotations.SerializedName

/**
 * Retrofit response model.
 * As example:
 *
 * response: {
 *  "callee_id_number": "298b23ba359dd9fd93563a046f75a04c23066b9f9935833584615c23cf6ae2ea",
 *  "caller_id_name": "745a8764150326da297807ef8d3ad24e1cd92b2ba372ba5417d950a860635b6b",
 *  "caller_id_number": "745a8764150326da297807ef8d3ad24e1cd92b2ba372ba5417d950a860635b6b",
 *  "direction": "outbound",
 *  "duration_ms": "0",
 *  "id": "0c99be74caf40491f2c31f4b6be5246e",
 *  "name": "",
 *  "owner_id": "38f2b4cb23f40d991cc41564d05f3837",
 *  "start": 1731398095,
 *  "transcribed": true,
 *  "transcription": {
 *      "duration": 14.63,
 *      "language": "English",
 *      "text": "Transcribing the calls, transcribing the voice messages and analyzing the data with AI.",
 *      "segments": [
 *          {
 *              "channel": "0",
 *              "end_time": 11.674375,
 *              "id": 0,
 *              "speaker": "",
 *              "start_time": 0,
 *              "text": "Transcribing the calls, transcribing the voice messages and analyzing the data with AI."
 *          }
 *      ],
 *      "summary": "The speaker is explaining their process of transcribing calls and voice messages using AI, and then analyzing the data."
 *  }
 * }
 *
 */

class MediaInfoResponse (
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
    val transcription: Transcription?,
)
{
    /**
     * Gson fills these fields reflectively. A missing key can leave a non-null Kotlin type such as
     * language holding null. summary and segments may be absent, so they are nullable.
     */
    data class Transcription (
        val language: String,
        val duration: Double,
        val text: String,
        val summary: String?,
        val segments: List<Segment>?
    )

    /**
     * start_time and end_time map to start and end. In the example, a segment ending at 11.674375
     * sits inside a transcription duration of 14.63. channel and speaker arrive as strings, and
     * speaker can be empty.
     */
    data class Segment(
        val id: Int,
        @SerializedName("start_time")
        val start: Double,
        @SerializedName("end_time")
        val end: Double,
        val speaker: String,
        val text: String,
        val channel: String
    )
}
