/*
 * Wraps a messaging-library Message as an IMessageDomainModel, copying most fields once at
 * construction and translating direction and state into domain enums. Media is the exception: it
 * is parsed through MediaParser on first access and then reused. Kotlin runs property initializers
 * in declaration order, so direction has to stay above id, which reads it to choose between the
 * server and client message ids.
 */
package com.dortevik.android.asl.messaging.threadmessages

import com.dortevik.android.asl.messaging.multimedia.MediaParser
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.MessageDirection
import com.dortevik.android.asl.threadmessages.domain.MessageState
import com.dortevik.android.messaging.Message

class MessageDomainModel(internal val source: Message) :
    IMessageDomainModel {

    override val createdAt: Long = source.createdTs
    val sentTs: Long = source.sentTs
    val deliveredTs: Long = source.deliveredTs

    override val isMediaPresent = source.isMediaPresent

    override val threadId: String = source.threadId.id

    /**
     * Any direction other than INBOUND or OUTBOUND becomes UNKNOWN, and id then falls back to
     * clientMsgId.
     */
    override val direction = when (source.direction) {
        Message.Direction.INBOUND -> MessageDirection.INCOMING
        Message.Direction.OUTBOUND -> MessageDirection.OUTCOMING
        else -> MessageDirection.UNKNOWN
    }

    override val text: String = source.text

    override val reasonText = source.reasonText

    override val media: List<MediaDomainModel> by lazy {
        source.media.map { MediaParser.parseMedia(it) }
    }

    override val state = source.state?.toMessageState()

    /**
     * The id always comes from senderId, while number is localNumber when isOutgoing holds and
     * fromNumber otherwise.
     */
    override val sender = MessageSender(
        id = source.senderId,
        number = if (isOutgoing) source.localNumber else source.fromNumber
    )

    // Incoming messages are identified by the server id, all others by the client id
    override val id: String = if (direction == MessageDirection.INCOMING) {
        source.msgId
    } else {
        source.clientMsgId
    }

    override val isAutoResponse = source.isAutoResponse

    companion object {

        /**
         * Declared on a nullable State, so a direct call on null returns null, and every other
         * case maps to the MessageState of the same name.
         */
        fun Message.State?.toMessageState(): MessageState? = when (this) {
            null -> null
            Message.State.PENDING -> MessageState.PENDING
            Message.State.CREATED -> MessageState.CREATED
            Message.State.SENT -> MessageState.SENT
            Message.State.DELIVERED -> MessageState.DELIVERED
            Message.State.READ -> MessageState.READ
            Message.State.ERROR_RETRY -> MessageState.ERROR_RETRY
            Message.State.ERROR_NON_RETRY -> MessageState.ERROR_NON_RETRY
            Message.State.ERROR_LIMIT_REACHED -> MessageState.ERROR_LIMIT_REACHED
            Message.State.PENDING_DELETE -> MessageState.PENDING_DELETE
        }
    }
}
