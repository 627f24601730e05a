package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A change to one moderated permission of a channel.
 */
data class MMChannelModerationPatch(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("roles")
    val roles: MMChannelModeratedRolesPatch? = null
)
