/*
 * Carries one chat message and derives its direction and deleted state from the sender id and
 * deletedAt.
 */
package com.dortevik.android.asl.chat.models

import com.dortevik.android.messaging.Message

class ChatMessageDomainModel(
        val id: String,
        val channelId: String,
        val chatCurrentUserId: String,
        val sender: ChatUserDomainModel?,
        val createdAt: Long,
        val updatedAt: Long,
        val deletedAt: Long,
        val text: String,
        val mediaId: String?
) {
    val senderChatUserId
        get() = sender?.chatUserId ?: ""

    /**
     * Computed once at construction, unlike the getters. A null sender gives an empty id, so the
     * message is INBOUND unless chatCurrentUserId is also empty.
     */
    val direction = if (chatCurrentUserId == senderChatUserId) Message.Direction.OUTBOUND
                    else Message.Direction.INBOUND

    /**
     * Any positive deletedAt marks the message deleted.
     */
    val isDeleted
        get() = deletedAt > 0L
}
