/*
 * Builds the participant list for thread details from a list of users in which entries can be
 * null. Each user becomes one of three variants: the current user, another user, or a placeholder
 * for a deleted user. mapFrom maps and sorts the list once, using one presence snapshot.
 * updatePresenceStatus then changes presence on the same objects as new presence data arrives.
 */
package com.dortevik.mobile.ui.chat.details

import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus.Mapper.toPresenceStatus

sealed class ThreadDetailsChatUserVO {

    class YouUserVO(
        var presenceStatus: PresenceStatus,
        val user: ChatUserDomainModel,
    ): ThreadDetailsChatUserVO()

    class OwnerUserVO(
        var presenceStatus: PresenceStatus,
        val user: ChatUserDomainModel,
    ): ThreadDetailsChatUserVO()

    object DeletedUserVO: ThreadDetailsChatUserVO()

    companion object {
        fun mapFrom(
            users: List<ChatUserDomainModel?>,
            statuses: UsersPresenceDomainModel,
            youUserId: String,
        ): List<ThreadDetailsChatUserVO> =
            users
                .map { user ->
                    when {
                        // Every null becomes the same singleton, so the output has as many entries
                        // as the input and all deleted entries are one shared object.
                        user == null -> DeletedUserVO
                        // Matching is by chatUserId alone, so every entry whose id equals
                        // youUserId becomes a YouUserVO.
                        user.chatUserId == youUserId -> YouUserVO(
                            presenceStatus = toPresenceStatus(user, statuses),
                            user = user,
                        )
                        else -> OwnerUserVO(
                            presenceStatus = toPresenceStatus(user, statuses),
                            user = user,
                        )
                    }
                }
                // Current user first, deleted users last, the rest by name.
                .sortedWith(
                    compareByDescending<ThreadDetailsChatUserVO> { it is YouUserVO }
                        .thenBy { it is DeletedUserVO }
                        .thenBy {
                            // Deleted entries all share the empty key, and Kotlin's sortedWith is
                            // stable, so they keep their input order. For example, [null, Bea, Al
                            // (you), Cy] sorts to Al, Bea, Cy, deleted.
                            when (it) {
                                is YouUserVO -> it.user.userName
                                is OwnerUserVO -> it.user.userName
                                is DeletedUserVO -> ""
                            }
                        }
                )

    }

    /**
     * Objects are changed in place, so callers must redraw to show the new status. DeletedUserVO
     * has no user and is left as it is.
     */
    fun updatePresenceStatus(statuses: UsersPresenceDomainModel) {
        when (this) {
            is YouUserVO -> presenceStatus = toPresenceStatus(user, statuses)
            is OwnerUserVO -> presenceStatus = toPresenceStatus(user, statuses)
            is DeletedUserVO -> return
        }
    }
}
