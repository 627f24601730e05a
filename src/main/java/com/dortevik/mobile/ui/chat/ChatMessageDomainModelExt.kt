package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

class ChatMessageDomainModelExt {
    companion object {
        /**
         * A null list gives an empty list, so callers never handle null.
         */
        fun List<ChatMessageDomainModel>?.convertToVO(statuses: UsersPresenceDomainModel): List<ChatMessageVO> {
            if (this == null) return emptyList()
            return this.map {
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
         * Drops presenceStatus and the derived direction, so a round trip through the VO loses
         * presence.
         */
        fun ChatMessageVO.convertToDomainModel(): ChatMessageDomainModel {
            return ChatMessageDomainModel(
                this.id,
                this.channelId,
                this.chatCurrentUserId,
                this.sender,
                this.createdAt,
                this.updatedAt,
                this.deletedAt,
                this.text,
                this.mediaId
            )
        }

        /**
         * Maps each element in order; the output list has the same size.
         */
        fun List<ChatMessageVO>.convertToDomainModel(): List<ChatMessageDomainModel> {
            return this.map {
                it.convertToDomainModel()
            }
        }
    }
}
