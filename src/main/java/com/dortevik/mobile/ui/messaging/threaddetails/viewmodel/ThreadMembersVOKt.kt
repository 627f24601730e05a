/*
 * Converts domain thread members into the lists the view shows, building one ParticipantVO per
 * person and resolving each contact's presence against the given statuses. The current user always
 * comes first in its list and gets no actions, while personal-box participants and shared-box
 * recipients get actions. Shared-box owners are ordered as the user, then extensions, then deleted
 * numbers, and none of them get actions.
 */
@file:JvmName("ThreadMembersVOKt")

package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import com.dortevik.android.asl.messaging.thread.models.ThreadMembers
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.messaging.threaddetails.view.ThreadParticipantVO.ParticipantVO
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.number

/**
 * Maps domain members to view objects, with presence looked up per contact. Only the current user
 * gets isYouContact = true.
 */
fun ThreadMembers.toThreadMembersVO(statuses: UsersPresenceDomainModel) = when (this) {
    is ThreadMembers.MembersPersonalBox -> {
        // The personal box is a single list: the user from the you pair (number first, contact
        // second), then one entry per participants entry, in iteration order, with the number
        // taken from the key.
        ThreadMembersVO.MembersPersonalBox(
            listOf(
                ParticipantVO(
                    contact = you.second,
                    number = you.first,
                    showActions = false,
                    isDeleted = false,
                    isYouContact = true,
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(you.second, statuses)
                )
            ) + participants.map {
                ParticipantVO(
                    contact = it.value,
                    number = it.key,
                    showActions = true,
                    isDeleted = false,
                    isYouContact = false,
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it.value, statuses)
                )
            })
    }
    is ThreadMembers.MembersSharedBox -> {
        // The shared box keeps recipients and owners separate, and the user appears under owners
        // rather than recipients.
        ThreadMembersVO.MembersSharedBox(
            recipients = recipients.map {
                ParticipantVO(
                    contact = it.value,
                    number = it.key,
                    showActions = true,
                    isDeleted = false,
                    isYouContact = false,
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it.value, statuses)
                )
            },
            owners = listOf(
                ParticipantVO(
                    contact = owners.you.second,
                    number = owners.you.first,
                    showActions = false,
                    isDeleted = false,
                    isYouContact = true,
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(owners.you.second, statuses)
                )
            ) + owners.extensions.map {
                // Extensions are plain contacts with no map key, so their number comes from the
                // contact through the number helper.
                ParticipantVO(
                    contact = it,
                    number = it.number,
                    showActions = false,
                    isDeleted = false,
                    isYouContact = false,
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, statuses)
                )
            } + owners.deleted.map {
                // Deleted owners are bare numbers, so each gets a null contact, is marked deleted
                // and takes PresenceStatus.EMPTY instead of a presence lookup, since there is no
                // contact to resolve.
                ParticipantVO(
                    contact = null,
                    number = it,
                    showActions = false,
                    isDeleted = true,
                    isYouContact = false,
                    presenceStatus = PresenceStatus.EMPTY
                )
            }
        )
    }
}
