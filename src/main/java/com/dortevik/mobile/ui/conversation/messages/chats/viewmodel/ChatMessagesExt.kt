/*
 * Turns a chat message into a MessageDetailsVO holding its creation time, -1L, the sender name or
 * an empty string, the comma-joined recipients, and whether mediaId is set.
 */
package com.dortevik.mobile.ui.conversation.messages.chats.viewmodel

import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageDetailsVO

fun ChatMessageDomainModel.parseMessageDetails(recipients: List<String>): MessageDetailsVO {
    return MessageDetailsVO(
        createdAt, -1L,
        parseSender(), filterRecipients(recipients),
        mediaId != null
    )
}

private fun ChatMessageDomainModel.parseSender(): String {
    return sender?.userName ?: ""
}

private fun ChatMessageDomainModel.filterRecipients(recipients: List<String>): String {
    return recipients.filterNot {
        // A recipient is dropped only on non-outbound messages whose sender name matches it, so an
        // inbound message from A to [A, B] gives "B".
        direction != Message.Direction.OUTBOUND && sender?.userName == it
    }.joinToString(", ")
}
