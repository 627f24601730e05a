/*
 * Pairs each chat user with a presence status that can change later. mapFrom builds the list from
 * domain users and one presence snapshot. updatePresenceStatus then rewrites the status in place
 * from newer presence data.
 */
package com.dortevik.mobile.ui.chat.details

import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus.Mapper.toPresenceStatus

data class ChatUserVO(
    var presenceStatus: PresenceStatus,
    val user: ChatUserDomainModel,
) {
    companion object {
        /**
         * A null list gives an empty list, and null entries are dropped, so the result can be
         * shorter than the input.
         */
        fun mapFrom(users: List<ChatUserDomainModel?>?, statuses: UsersPresenceDomainModel) =
            users
                ?.filterNotNull()
                ?.map { ChatUserVO(presenceStatus = toPresenceStatus(it, statuses), user = it) }
                .orEmpty()
    }

    fun updatePresenceStatus(statuses: UsersPresenceDomainModel) {
        presenceStatus = toPresenceStatus(user, statuses)
    }
}
