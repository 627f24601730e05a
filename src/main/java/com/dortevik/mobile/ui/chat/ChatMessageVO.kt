/*
 * View object for one chat message, carrying a mutable presence status and a direction that is
 * fixed once at construction.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class ChatMessageVO(
    val id: String,
    val channelId: String,
    val chatCurrentUserId: String,
    val sender: ChatUserDomainModel?,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long,
    val text: String,
    val mediaId: String?,
    var presenceStatus: PresenceStatus
) {
    val direction: Message.Direction

    init {
        // senderChatUserId is a getter with no backing field, so it can be read here before its
        // declaration. For example, current user "u1" with sender "u1" gives OUTBOUND, and any
        // other sender gives INBOUND.
        direction = when (chatCurrentUserId) {
            senderChatUserId -> Message.Direction.OUTBOUND
            else -> Message.Direction.INBOUND
        }
    }

    val senderChatUserId: String
        get() = sender?.chatUserId ?: ""

    /**
     * Any positive deletedAt marks the message as deleted; zero or a negative value does not.
     */
    fun isDeleted() = deletedAt > 0
}
