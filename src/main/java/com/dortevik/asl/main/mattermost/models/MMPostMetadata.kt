/*
 * Holds a post's metadata lists, with each element decoded by Gson into its own class; a missing
 * list stays null, not empty.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPostMetadata(
    @SerializedName("embeds") val embeds: List<MMPostMetadataEmbeds>? = null,
    @SerializedName("emojis") val emojis: List<MMEmoji>? = null,
    @SerializedName("files") val files: List<MMFileInfo>? = null,
    @SerializedName("images") val images: List<MMPostMetadataImages>? = null,
    @SerializedName("reactions") val reactions: List<MMReaction>? = null
)
