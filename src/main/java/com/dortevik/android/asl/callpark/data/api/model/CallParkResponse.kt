/*
 * Describes the JSON body of the parked-calls endpoint for Gson: a "slots" object whose keys map
 * to the details of each parked slot. Field names are bound through the companion's string
 * constants. Renaming a Kotlin property leaves the wire format unchanged, but editing a constant
 * changes which JSON key is read.
 */
package com.dortevik.android.asl.callpark.data.api.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the "slots" object into slotsList: each JSON property name becomes a map key, and its
 * value becomes a Slot. An empty object gives an empty map.
 */
data class CallParkResponse(
    @SerializedName(SLOTS)
    val slotsList: Map<String, Slot>,
) {
    /**
     * timestamp is read as a Long and attended as a Boolean; every other slot field is kept as a
     * String.
     */
    data class Slot(
        @SerializedName(CALL_ID)
        val callId: String,
        @SerializedName(ATTENDED)
        val attended: Boolean,
        @SerializedName(SLOT_CALL_ID)
        val slotCallId: String,
        @SerializedName(SWITCH_URI)
        val switchUri: String,
        @SerializedName(FROM_TAG)
        val fromtag: String,
        @SerializedName(TO_TAG)
        val toTag: String,
        @SerializedName(RINGBACK_ID)
        val ringBackId: String,
        @SerializedName(PRESENCE_USER)
        val presenceUser: String,
        @SerializedName(PRESENCE_REALM)
        val presenceRealm: String,
        @SerializedName(PRESENCE_ID)
        val presenceId: String,
        @SerializedName(NODE)
        val node: String,
        @SerializedName(CID_NUMBER)
        val cidNumber: String,
        @SerializedName(CID_NAME)
        val cidName: String,
        @SerializedName(CID_URI)
        val cidUri: String,
        @SerializedName(PARKED_NUMBER)
        val parkedNumber: String,
        @SerializedName(TIMESTAMP)
        val timestamp: Long,
        @SerializedName(PRESENCE_TYPE)
        val presenceType: String,
    )

    /**
     * Each value is the exact JSON property name and must match the server's spelling.
     */
    companion object {
        const val DATA = "data"
        const val SLOT_CALL_ID = "slot_call_id"
        const val CID_NUMBER = "cid_number"
        const val TO_TAG = "to_tag"
        const val PRESENCE_USER = "presence_user"
        const val TIMESTAMP = "timestamp"
        const val PRESENCE_TYPE = "presence_type"
        const val SWITCH_URI = "switch_uri"
        const val CALL_ID = "call_id"
        const val PRESENCE_REALM = "presence_realm"
        const val ATTENDED = "attended"
        const val FROM_TAG = "from_tag"
        const val PRESENCE_ID = "presence_id"
        const val CID_NAME = "cid_name"
        const val RINGBACK_ID = "ringback_id"
        const val NODE = "node"
        const val CID_URI = "cid_uri"
        const val PARKED_NUMBER = "parked_number"
        const val SLOTS = "slots"
    }
}
