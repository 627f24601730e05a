/*
 * One channel entry as Gson maps it: JSON owner_id lands in userId and presence_id lands in
 * presenceId.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class KazooChannelData(
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("owner_id")
    var userId: String?,
    @SerializedName("presence_id")
    var presenceId: String?
)
