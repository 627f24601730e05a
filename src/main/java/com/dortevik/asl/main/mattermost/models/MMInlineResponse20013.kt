/*
 * Gson model pairing an optional user list with a separately reported total member count.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20013(
    @SerializedName("members") val members: List<MMUser>? = null,
    @SerializedName("total_member_count") val totalMemberCount: Long? = null
)
