/*
 * Turns a domain message into a MessageDetailsVO by choosing, from its concrete type, the matching
 * parseMessageDetails extension and passing the recipients through.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.messaging.threadmessages.MessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.mobile.ui.conversation.messages.chats.viewmodel.parseMessageDetails
import com.dortevik.mobile.ui.conversation.messages.messaging.viewmodel.parseMessageDetails

class MessageDetailsParser {
    companion object {
        /**
         * Only MessageDomainModel and ChatMessageDomainModel are handled; any other
         * IMessageDomainModel throws IllegalArgumentException, which names the class.
         */
        @Throws(UnsupportedOperationException::class)
        fun parse(message: IMessageDomainModel, recipients: List<String>): MessageDetailsVO =
            when (message) {
                is MessageDomainModel -> message.parseMessageDetails(recipients)
                is ChatMessageDomainModel -> message.parseMessageDetails(recipients)
                else -> throw IllegalArgumentException("Unsupported message type: ${message::class.simpleName}")
            }
    }
}
