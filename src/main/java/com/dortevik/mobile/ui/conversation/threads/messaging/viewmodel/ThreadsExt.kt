/*
 * Turns a stored thread container into the view object shown in the conversation list, and maps
 * message direction and state enums to view enums. Most thread fields are copied as they are. The
 * last direction and state go through the two mappers, and MessagingHelperV2 supplies group
 * status, validity and the display name.
 */
package com.dortevik.mobile.ui.conversation.threads.messaging.viewmodel

import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.ui.conversation.common.ConversationContactsSorter
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.DirectionVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.MessageStateVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadVO
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2

/**
 * A missing last direction becomes UNKNOWN, and empty sorted contacts give an empty display text
 * instead of a helper-built name. Recipients is the remote numbers plus one, so two remote numbers
 * give 3. The media URI is the first media item's id, or null when there is no media.
 */
fun ThreadContainer.parse() : ThreadContainerVO = ThreadContainerVO(
    /**thread**/
    ThreadVO(
        /**threadId**/
        this.threadId,
        /**isGroupThread**/
        MessagingHelperV2.isGroupThread(this.thread.threadIdentifier),
        /**isPinned**/
        this.thread.isPinned,
        /**direction**/
        this.thread.lastDirection?.parse() ?: DirectionVO.UNKNOWN,
        /**status**/
        this.thread.lastState.parse(),
        /**isMarkedUnread**/
        this.thread.isMarkedUnread,
        /**displayText**/
        ConversationContactsSorter.sort(null, contacts).let { contacts ->
            if (contacts.isEmpty()) ""
            else MessagingHelperV2
                .createThreadContactData(null, this.contacts, contacts)
                .name
        },
        /**recipients**/
        this.thread.threadIdentifier.remoteNumbers.size + 1,
        /**unreadCount**/
        this.thread.unreadCount,
        /**remoteNumbers**/
        this.thread.threadIdentifier.remoteNumbers,
        /**isEmptyThread**/
        !MessagingHelperV2.isThreadValid(this.thread),
        /**lastText**/
        this.thread.lastText,
        /**lastMediaUri**/
        this.thread.lastMedia.firstOrNull()?.id,
        /**lastFromNumber**/
        this.thread.lastFromNumber,
        /**lastTimestamp**/
        this.thread.lastCreatedTs
    ),
    /**contacts**/
    this.contacts
)

/**
 * Used as an expression with no else, so adding a Direction constant fails to compile until it is
 * mapped here.
 */
fun Message.Direction.parse() =
    when (this) {
        Message.Direction.UNKNOWN -> DirectionVO.UNKNOWN
        Message.Direction.INBOUND -> DirectionVO.INCOMING
        Message.Direction.OUTBOUND -> DirectionVO.OUTGOING
    }

/**
 * Maps each state to the view state of the same name; with no else, every new State needs a
 * branch.
 */
fun Message.State.parse() =
    when (this) {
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
