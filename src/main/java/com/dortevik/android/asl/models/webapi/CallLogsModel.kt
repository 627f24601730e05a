/*
 * Describes a paged call log response that extends ErrorModel, with the call entries under data
 * and the key for the next page.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class CallLogsModel(
    @SerializedName("next_start_key")
    var nextStartKey: String?,
    @SerializedName("data")
    val callLogs: List<CallLogModel> = mutableListOf()
) : ErrorModel() {
    /**
     * One call entry with its remote party, local number, type, start time, duration and media
     * recordings list.
     */
    class CallLogModel(
        @SerializedName("id")
        val callLogId: String?,
        @SerializedName("call_id")
        val callId: String?,
        @SerializedName("remote_name")
        val remoteName: String?,
        @SerializedName("duration")
        val duration: Int,
        @SerializedName("local_number")
        val localNumber: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("remote_number")
        val remoteNumber: String?,
        @SerializedName("start_time")
        val startTime: String?,
        @SerializedName("media_recordings")
        val mediaRecordings: List<String>?
    )

    /**
     * An inner class, so each instance belongs to an enclosing CallLogsModel; since has no
     * SerializedName and uses its own name as the JSON key.
     */
    inner class NewCallLogsModel() {

        @SerializedName("has_records")
        var hasRecords: Boolean = false

        var since: String? = null
    }
}
