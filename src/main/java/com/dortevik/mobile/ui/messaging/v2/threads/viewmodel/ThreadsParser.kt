/*
 * Converts a messaging thread container into the threads-list view object, and maps message
 * direction and state onto their view enums one to one. parse takes the thread and its contacts,
 * sorts the contacts for the name, and fills ThreadVO from thread fields and MessagingHelperV2
 * checks. The contacts map is passed on as given.
 */
package com.dortevik.mobile.ui.messaging.v2.threads.viewmodel

import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.threads.viewmodel.DirectionVO
import com.dortevik.mobile.ui.threads.viewmodel.MessageStateVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadVO

/**
 * Maps an SMS thread to the view object of the threads list. The name comes from the thread's
 * contacts sorted as everywhere else in messaging; members are the remote numbers plus the user.
 */
fun parse(threadContainer: ThreadContainer): ThreadContainerVO {
    val thread = threadContainer.thread
    val contacts = threadContainer.contacts
    // Sorted once and used only for the name. An empty result gives an empty name without calling
    // createThreadName.
    val sortedContacts = MessagingHelperV2.sortContactsMapByValue(null, contacts)
    // Member count is the remote numbers plus one for the user, so two remote numbers give 3. A
    // missing last direction falls back to UNKNOWN.
    return ThreadContainerVO(
        ThreadVO(
            threadContainer.threadId,
            MessagingHelperV2.isGroupThread(thread.threadIdentifier),
            thread.isPinned,
            thread.lastDirection?.parse() ?: DirectionVO.UNKNOWN,
            thread.lastState.parse(),
            thread.isMarkedUnread,
            if (sortedContacts.isEmpty()) "" else MessagingHelperV2.createThreadName(null, sortedContacts),
            thread.threadIdentifier.remoteNumbers.size + 1,
            thread.unreadCount,
            thread.threadIdentifier.remoteNumbers.toList(),
            MessagingHelperV2.isThreadValid(thread),
            thread.lastText,
            thread.lastMedia.firstOrNull()?.id,
            thread.lastFromNumber,
            thread.lastCreatedTs
        ),
        contacts
    )
}

/**
 * INBOUND and OUTBOUND become INCOMING and OUTGOING. This when, like the one below, has no else
 * branch, so an enum value added later stops compilation here.
 */
fun Message.Direction.parse(): DirectionVO = when (this) {
    Message.Direction.UNKNOWN -> DirectionVO.UNKNOWN
    Message.Direction.INBOUND -> DirectionVO.INCOMING
    Message.Direction.OUTBOUND -> DirectionVO.OUTGOING
}

fun Message.State.parse(): MessageStateVO = when (this) {
    Message.State.CREATED -> MessageStateVO.CREATED
    Message.State.SENT -> MessageStateVO.SENT
    Message.State.DELIVERED -> MessageStateVO.DELIVERED
    Message.State.READ -> MessageStateVO.READ
    Message.State.ERROR_RETRY -> MessageStateVO.ERROR_RETRY
    Message.State.ERROR_NON_RETRY -> MessageStateVO.ERROR_NON_RETRY
    Message.State.ERROR_LIMIT_REACHED -> MessageStateVO.ERROR_LIMIT_REACHED
    Message.State.PENDING -> MessageStateVO.PENDING
    Message.State.PENDING_DELETE -> MessageStateVO.PENDING_DELETE
}
