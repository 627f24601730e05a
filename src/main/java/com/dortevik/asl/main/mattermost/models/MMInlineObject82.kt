package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param includeDeleted Include deleted users.
 * @param userIds List of user Ids
 */
data class MMInlineObject82 (

    /* Include deleted users. */
    @SerializedName("include_deleted")
    val includeDeleted: Boolean? = false,

    @SerializedName("dry_run")
    val dryRun: Boolean? = false,

    /* List of user Ids */
    @SerializedName("user_ids")
    val userIds: kotlin.collections.List<kotlin.String>? = null
)
