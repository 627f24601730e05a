/*
 * Gson model for an account voicemail config under the data key, holding only the pin_pass_sync
 * flag.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class KazooAccountVoicemailConfigModel (
    @SerializedName("data")
    var data: Data? = null
) {
    data class Data(
        @SerializedName("pin_pass_sync")
        var pinPassSync: Boolean? = null
    )
}
