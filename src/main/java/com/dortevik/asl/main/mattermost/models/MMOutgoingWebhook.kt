package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Object representing an outgoing webhook for integrations
 *
 * @property id The unique identifier for this outgoing webhook
 * @property createAt The time the outgoing webhook was created
 * @property updateAt The time the outgoing webhook was last updated
 * @property deleteAt The time the outgoing webhook was deleted
 * @property creatorId The ID of the user who created the outgoing webhook
 * @property teamId The ID of the team that the outgoing webhook watches
 * @property channelId The ID of the channel that the webhook watches
 * @property description The description for this outgoing webhook
 * @property displayName The display name for this outgoing webhook
 * @property triggerWords List of words for the webhook to trigger on
 * @property triggerWhen When to trigger the webhook
 * @property callbackUrls The URLs to POST the payloads to when the webhook is triggered
 * @property contentType The format to POST the data in, `application/x-www-form-urlencoded` by default
 */
data class MMOutgoingWebhook(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("creator_id")
    val creatorId: String? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("trigger_words")
    val triggerWords: List<String>? = null,
    @SerializedName("trigger_when")
    val triggerWhen: Long? = null,
    @SerializedName("callback_urls")
    val callbackUrls: List<String>? = null,
    @SerializedName("content_type")
    val contentType: String? = "application/x-www-form-urlencoded"
)
