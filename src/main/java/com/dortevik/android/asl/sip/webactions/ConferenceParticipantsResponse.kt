/*
 * Describes the JSON a conference participants request returns, which Gson fills through these
 * nested data classes. The top-level "data" object supplies the owner id, and "metadata" fills
 * ReadOnly with the participant list, counts and conference id.
 */
package com.dortevik.android.asl.sip.webactions

import com.google.gson.annotations.SerializedName

data class ConferenceParticipantsResponse(
    @SerializedName("data") val data: Data,
    @SerializedName("metadata") val readOnly: ReadOnly
) {

    data class Data(
        @SerializedName("owner_id") val ownerId: String
    )

    data class ReadOnly(
        val participants: List<Participant>,
        @SerializedName("participant_count") val participantCount: Long,
        val moderators: Long,
        @SerializedName("conference_id") val conferenceId: String
    )

    /**
     * Each entry describes one call in the conference, keyed by call_id.
     */
    data class Participant(
        @SerializedName("call_id") val callId: String,
        @SerializedName("caller_id_name") val callerIdName: String,
        @SerializedName("caller_id_number") val callerIdNumber: String,
        @SerializedName("conference_uuid") val conferenceUuid: String,
        @SerializedName("join_time") val joinTime: Long,
        @SerializedName("three_way_caller_id_number") val threeWayCallerIdNumber: String,
        val duration: Long
    )

}
