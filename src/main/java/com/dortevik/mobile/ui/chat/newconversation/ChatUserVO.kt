/*
 * Pairs a chat user with a mutable presence status so a list can refresh presence in place.
 * mapFrom builds the list from domain users, and updatePresenceStatus recomputes one entry's
 * status from a newer presence snapshot.
 */
package com.dortevik.mobile.ui.chat.newconversation

import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class ChatUserVO(
    var presenceStatus: PresenceStatus,
    val user: ChatUserDomainModel
) {
    fun updatePresenceStatus(statuses: UsersPresenceDomainModel) {
        presenceStatus = PresenceStatus.Mapper.toPresenceStatus(user, statuses)
    }

    companion object {
        /**
         * A null list yields an empty list, and null users are dropped, so the result can be
         * shorter than the input.
         */
        fun mapFrom(users: List<ChatUserDomainModel?>?, statuses: UsersPresenceDomainModel): List<ChatUserVO> = users?.filterNotNull()
            ?.map { user ->
                ChatUserVO(
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(user, statuses),
                    user = user
                )
            } ?: emptyList()
    }
}
