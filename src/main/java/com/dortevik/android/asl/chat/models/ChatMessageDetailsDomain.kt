/*
 * Describes one message's metadata: its channel, MessageType, poster, recipient users and creation
 * timestamp.
 */
package com.dortevik.android.asl.chat.models

class ChatMessageDetailsDomain(
        val id: String,
        val channelId: String,
        val type: MessageType,
        val poster: ChatUserDomainModel,
        val recipients: List<ChatUserDomainModel>,
        val createdTs: Long
)
