/*
 * Gson-mapped page of call detail records, holding the page size, the key this page started from,
 * a nullable key for the next page, and the records. Each record lists its media recording
 * strings.
 */
package com.dortevik.android.asl.recording.dto

import com.google.gson.annotations.SerializedName

data class CdrsResponse(
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("start_key") val startKey: String,
    @SerializedName("next_start_key") val nextStartKey: String?,
    @SerializedName("data") val cdrList: List<Cdr>) {

    /**
     * One call record. Only callId, callBlockType and recordsList among the string and list fields
     * are declared non-null.
     */
    data class Cdr(
        val id: String,
        @SerializedName("call_id") val callId: String,
        @SerializedName("start_time") val startTime: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("local_number") val localNumber: String?,
        @SerializedName("local_name") val localName: String?,
        @SerializedName("remote_number") val remoteNumber: String?,
        @SerializedName("remote_name") val remoteName: String?,
        val duration: Int = 0,
        @SerializedName("call_block_type") val callBlockType: String,
        @SerializedName("media_recordings") val recordsList: List<String>)
}
