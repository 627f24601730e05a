package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * RetentionPolicyForChannelList
 */
data class MMRetentionPolicyForChannelList (
    @SerializedName(value = "policies") val policies: kotlin.collections.List<MMDataRetentionPolicyForChannel>? = null,
    @SerializedName(value = "total_count") val totalCount: kotlin.Long? = null

)
