/*
 * Converts a chat channel domain model into a ThreadContainerVO. The container pairs a ThreadVO
 * row with a map from extension to contact for resolving senders. Direct channels are not groups
 * and show the user-visible name (empty when null). Message state is always DELIVERED and the
 * thread is never marked unread.
 */
package com.dortevik.mobile.ui.conversation.threads.chats.viewmodel

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.MessageStateVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadVO
import com.dortevik.mobile.ui.conversation.threads.messaging.viewmodel.parse

fun ChatChannelDomainModel.parse(): ThreadContainerVO {
    val threadVO =
        ThreadVO(
            id = threadId,
            isGroup = !isDirectChannel,
            isPinned = isPinned,
            lastDirection = lastMessageDirection.parse(),
            lastMessageState = MessageStateVO.DELIVERED,
            isMarkedUnread = false,
            displayName = if (isDirectChannel) userVisibleName.orEmpty() else displayName,
            membersCount = membersCount,
            unreadCount = unreadCount.toInt(),
            remoteNumbers = members.map { it.extension },
            isEmpty =
                lastText.isBlank() &&
                    lastMedia.isEmpty() &&
                    draft == null,
            lastText = lastText,
            lastMediaId = lastMedia.ifEmpty { null },
            lastFromNumber = lastSender?.extension ?: "",
            lastCreatedTs = lastMessageTs,
            draft = draft?.message
        )
    // Members are preferred. With no members, only the last sender is mapped, or nothing if there
    // is none. For duplicate extensions, associate keeps the last member's contact.
    val senders =
        if (members.isNotEmpty()) {
            members.associate { it.extension to it.contact }
        } else {
            lastSender?.let { mapOf(it.extension to it.contact) } ?: emptyMap()
        }

    return ThreadContainerVO(threadVO, senders)
}
