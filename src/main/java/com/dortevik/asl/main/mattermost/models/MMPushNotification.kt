/*
 * Holds one push notification payload as a flat record with no logic of its own, where each
 * property is bound to a snake_case JSON key through @SerializedName, so Gson does all reading and
 * writing.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable and defaults to null, so Kotlin emits a no-argument constructor that
 * Gson can use, and any key missing from the JSON stays null; badge and cont_ava are read as Long,
 * is_id_loaded as Boolean, while from_webhook stays a String.
 */
data class MMPushNotification(
        @SerializedName("ack_id")
        val ackId: String? = null,
        @SerializedName("platform")
        val platform: String? = null,
        @SerializedName("server_id")
        val serverId: String? = null,
        @SerializedName("device_id")
        val deviceId: String? = null,
        @SerializedName("post_id")
        val postId: String? = null,
        @SerializedName("category")
        val category: String? = null,
        @SerializedName("sound")
        val sound: String? = null,
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("badge")
        val badge: Long? = null,
        @SerializedName("cont_ava")
        val contAva: Long? = null,
        @SerializedName("team_id")
        val teamId: String? = null,
        @SerializedName("channel_id")
        val channelId: String? = null,
        @SerializedName("root_id")
        val rootId: String? = null,
        @SerializedName("channel_name")
        val channelName: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("sender_id")
        val senderId: String? = null,
        @SerializedName("sender_name")
        val senderName: String? = null,
        @SerializedName("override_username")
        val overrideUsername: String? = null,
        @SerializedName("override_icon_url")
        val overrideIconUrl: String? = null,
        @SerializedName("from_webhook")
        val fromWebhook: String? = null,
        @SerializedName("version")
        val version: String? = null,
        @SerializedName("is_id_loaded")
        val isIdLoaded: Boolean? = null

)
