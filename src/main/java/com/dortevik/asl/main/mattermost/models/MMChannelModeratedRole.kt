/*
 * Pairs a nullable Boolean value with a nullable Boolean enabled flag for one role.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelModeratedRole(

    @SerializedName("value")
    val value: Boolean? = null,

    @SerializedName("enabled")
    val enabled: Boolean? = null

)
