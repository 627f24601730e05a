package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param contentType Defaults to `application/x-www-form-urlencoded`
 */
data class MMInlineObject77 (

    @SerializedName("team_id")
    val teamId: kotlin.String,

    @SerializedName("display_name")
    val displayName: kotlin.String,

    @SerializedName("trigger_words")
    val triggerWords: kotlin.collections.List<kotlin.String>,

    @SerializedName("callback_urls")
    val callbackUrls: kotlin.collections.List<kotlin.String>,

    @SerializedName("channel_id")
    val channelId: kotlin.String? = null,

    @SerializedName("creator_id")
    val creatorId: kotlin.String? = null,

    @SerializedName("description")
    val description: kotlin.String? = null,

    @SerializedName("trigger_when")
    val triggerWhen: kotlin.Long? = null,

    /* Defaults to `application/x-www-form-urlencoded` */
    @SerializedName("content_type")
    val contentType: kotlin.String? = "application/x-www-form-urlencoded"
)
