/*
 * Uses the same guests and members keys as MMChannelModeratedRoles, but each holds a plain
 * nullable Boolean.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelModeratedRolesPatch(

    @SerializedName("guests")
    val guests: Boolean? = null,

    @SerializedName("members")
    val members: Boolean? = null

)
