/*
 * Converts chat messages between the domain model and the view object. The domain-to-view
 * direction also attaches each sender's presence status from a presence snapshot. The reverse
 * direction carries only the shared message fields, so presence status is dropped, and direction
 * is recomputed whenever a view object is built again.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

class ChatMessageDomainModelExt {
    companion object {
        fun convertToVO(channelMessages: List<ChatMessageDomainModel>?, statuses: UsersPresenceDomainModel): List<ChatMessageVO> {
            // A null list yields an empty list instead of failing.
            if (channelMessages == null) return emptyList()
            return channelMessages.map {
                // When a message has no sender, its presence is PresenceStatus.EMPTY. Otherwise
                // the status is looked up from the sender's contact in the supplied statuses
                // snapshot.
                ChatMessageVO(
                    it.id,
                    it.channelId,
                    it.chatCurrentUserId,
                    it.sender,
                    it.createdAt,
                    it.updatedAt,
                    it.deletedAt,
                    it.text,
                    it.mediaId,
                    it.sender?.let { user ->
                        PresenceStatus.Mapper.toPresenceStatus(user.contact, statuses)
                    } ?: PresenceStatus.EMPTY
                )
            }
        }

        /**
         * presenceStatus and the derived direction have no counterpart in the domain model and are
         * not copied.
         */
        fun convertToDomainModel(message: ChatMessageVO): ChatMessageDomainModel {
            return ChatMessageDomainModel(
                message.id,
                message.channelId,
                message.chatCurrentUserId,
                message.sender,
                message.createdAt,
                message.updatedAt,
                message.deletedAt,
                message.text,
                message.mediaId
            )
        }

        /**
         * Converts each message in turn, keeping the list order.
         */
        fun convertToDomainModel(messages: List<ChatMessageVO>): List<ChatMessageDomainModel> {
            return messages.map {
                convertToDomainModel(it)
            }
        }
    }
}
