/*
 * Names one moderation entry and attaches its guests and members role settings, both nullable.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelModeration(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("roles")
    val roles: MMChannelModeratedRoles? = null

)
