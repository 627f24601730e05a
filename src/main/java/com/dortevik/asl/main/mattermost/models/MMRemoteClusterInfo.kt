package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * RemoteClusterInfo
 */
data class MMRemoteClusterInfo (
    @SerializedName(value = "display_name") val displayName: kotlin.String? = null,
    @SerializedName(value = "create_at") val createAt: kotlin.Long? = null,
    @SerializedName(value = "last_ping_at") val lastPingAt: kotlin.Long? = null

)
