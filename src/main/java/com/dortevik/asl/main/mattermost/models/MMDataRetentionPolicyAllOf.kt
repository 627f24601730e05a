package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param id Unique identifier for the policy.
 */
data class MMDataRetentionPolicyAllOf (

    // Unique identifier for the policy.
    @field:SerializedName("id") val id: String? = null
)
