/*
 * Gson maps a paged recordings payload onto these classes: one page records its size, the key it
 * started from, an optional key for the following page and the recording entries. Several
 * recording fields are nullable because the payload may leave them out.
 */
package com.dortevik.android.asl.recordings.oomarecordings.models

import com.google.gson.annotations.SerializedName

data class OomaRecordingsResponse(
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("start_key")
    val startKey: String,
    @SerializedName("next_start_key")
    val nextStartKey: String?,
    @SerializedName("data") val recordingModelList: List<RecordingModel>,
) {

    /**
     * Each recording has its own id and call id, plus a list of media recordings and an optional
     * list of transcribed media.
     */
    data class RecordingModel(

        val id: String,
        @SerializedName("call_id")
        val callId: String,
        @SerializedName("start_time")
        val startTime: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("local_number")
        val localNumber: String?,
        @SerializedName("local_name")
        val localName: String?,
        @SerializedName("remote_number")
        val remoteNumber: String?,
        @SerializedName("remote_name")
        val remoteName: String?,
        val duration: Int = 0,
        @SerializedName("call_block_type")
        val callBlockType: String,
        @SerializedName("media_recordings")
        val recordsList: List<String>,
        @SerializedName("transcribed_media")
        val transcribedMediaList: List<String>?,
    ) {
        companion object {
            const val INCOMING = "incoming"
        }
    }
}
