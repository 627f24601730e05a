/*
 * Pairs a required user_id with an optional post_root_id that defaults to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject53 (

    @SerializedName("user_id")
    val userId: String,

    @SerializedName("post_root_id")
    val postRootId: String? = null

)
