/*
 * Pairs a channel with a member record, either of which may be null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelData(
    @SerializedName("channel") val channel: MMChannel? = null,
    @SerializedName("member") val member: MMChannelMember? = null
)
