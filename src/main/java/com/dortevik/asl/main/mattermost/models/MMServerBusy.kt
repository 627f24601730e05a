/*
 * Gson model of a busy flag and an expiry value; absent keys stay null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMServerBusy(
    @SerializedName("busy") val busy: Boolean? = null,
    @SerializedName("expires") val expires: Long? = null
)
