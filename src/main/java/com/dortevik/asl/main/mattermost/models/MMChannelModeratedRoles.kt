/*
 * Groups the moderated-role settings for guests and members, either of which stays null when its
 * key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelModeratedRoles(

    @SerializedName("guests")
    val guests: MMChannelModeratedRole? = null,

    @SerializedName("members")
    val members: MMChannelModeratedRole? = null

)
