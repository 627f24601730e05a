/*
 * Holds one chat channel's summary (last message, unread count, draft, pin state and members) and
 * acts as a thread through BaseThreadDomainModel, whose threadId is the channel id.
 */
package com.dortevik.android.asl.chat.models

import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.messaging.Message

data class ChatChannelDomainModel(
        val id: String,
        val isDirectChannel: Boolean,
        val displayName: String,
        val lastText: String,
        val lastMedia: String,
        val lastSender: ChatUserDomainModel?,
        val lastMessageTs: Long,
        val lastMessageDirection: Message.Direction,
        var unreadCount: Long,
        val recipient: ChatUserDomainModel?,
        var draft: MessageDraftDomainModel? = null,
        override var isPinned: Boolean,
        var pinnedTimestamp: Long,
        var membersCount: Int,
        var members: List<ChatUserDomainModel> = emptyList()
) : BaseThreadDomainModel() {

    override val threadId: String
        get() = id

    /**
     * A missing recipient gives an empty string, so this id is never null.
     */
    val recipientId: String
        get() = recipient?.chatUserId ?: ""

    /**
     * Falls back to displayName when recipient or its userName is null or empty; for example, a
     * userName of "" yields displayName.
     */
    val userVisibleName: String?
        get() = (recipient?.userName)
                .let { if (it.isNullOrEmpty()) displayName else it }
}
