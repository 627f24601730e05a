/*
 * Gson model of a reply whose "data" object holds "three_way_conf_id", exposed as conferenceId.
 */
package com.dortevik.android.asl.sip.webactions

import com.google.gson.annotations.SerializedName

data class ConferenceResponse(
    @SerializedName("data") val data: Data
) {

    data class Data(
        @SerializedName("three_way_conf_id") val conferenceId: String
    )
}
