/*
 * Gson model of a fax removal reply: status plus optional message.
 */
package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName

data class FaxRemovedResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?
)
