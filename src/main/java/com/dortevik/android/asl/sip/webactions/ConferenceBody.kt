/*
 * Request body for merging calls into a three-way conference, serialized by Gson under a "data"
 * key.
 */
package com.dortevik.android.asl.sip.webactions

import com.google.gson.annotations.SerializedName

data class ConferenceBody(
    @SerializedName("data")
    val data: Data
) {

    data class Data(
        @SerializedName("action")
        val action: String = "three_way",
        @SerializedName("other_call_uuid")
        val otherCallUuid: String
    )

    companion object {
        /**
         * The action defaults to three_way, so callers supply only the other call's uuid.
         */
        fun create(callId: String): ConferenceBody {
            return ConferenceBody(Data(otherCallUuid = callId))
        }
    }
}
