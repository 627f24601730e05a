package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param id The channel ID.
 * @param name The unique handle for the channel.
 * @param displayName The non-unique UI name for the channel.
 * @param purpose A short description of the purpose of the channel.
 * @param header Text to display in the header of the channel.
 */

data class MMInlineObject47 (
    /* The channel ID. */
    @SerializedName(value = "id")
    val id: kotlin.String,

    /* The unique handle for the channel. */
    @SerializedName(value = "name")
    val name: kotlin.String? = null,

    /* The non-unique UI name for the channel. */
    @SerializedName(value = "display_name")
    val displayName: kotlin.String? = null,

    /* A short description of the purpose of the channel. */
    @SerializedName(value = "purpose")
    val purpose: kotlin.String? = null,

    /* Text to display in the header of the channel. */
    @SerializedName(value = "header")
    val header: kotlin.String? = null
    ) {

}
