/*
 * Gson model pairing an optional group id with an optional total member count.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20014(
    @SerializedName("group_id") val groupId: String? = null,
    @SerializedName("total_member_count") val totalMemberCount: Long? = null
)
