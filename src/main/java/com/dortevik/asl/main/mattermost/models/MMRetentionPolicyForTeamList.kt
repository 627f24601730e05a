package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * RetentionPolicyForTeamList
 */
data class MMRetentionPolicyForTeamList (
    @SerializedName(value = "policies") val policies: kotlin.collections.List<MMDataRetentionPolicyForTeam>? = null,
    @SerializedName(value = "total_count") val totalCount: kotlin.Long? = null

)
