/*
 * Holds a channel's id, display name, the current chat user's id and its users.
 */
package com.dortevik.android.asl.chat.models

class ChatChannelDetailsDomainModel(
    val channelId: String,
    val channelDisplayName: String,
    val currentChatUserId: String,
    val users: List<ChatUserDomainModel>,
)
