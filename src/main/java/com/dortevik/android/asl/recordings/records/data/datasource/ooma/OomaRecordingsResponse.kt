/*
 * Defines the Gson shape of one page of Ooma recording results: paging fields plus one record per
 * call, each with remote and local party details and lists of media recording and transcribed
 * media strings.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.ooma

import com.google.gson.annotations.SerializedName

data class OomaRecordingsResponse(
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("start_key")
    val startKey: String,
    @SerializedName("next_start_key")
    val nextStartKey: String?,
    @SerializedName("data")
    val recordingModelList: List<RecordingModel>
) {


    /**
     * Gson fills these fields by reflection, so a field missing from the JSON can come back null
     * even when its Kotlin type is non-null, such as callId or recordsList.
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
        val transcribedMediaList: List<String>?
    ) {
        companion object {
            /**
             * Holds the incoming spelling of type in one place, so code that compares against type
             * can share it.
             */
            const val INCOMING = "incoming"
        }
    }

}
