/*
 * Turns a list of Message objects into MessageItemVO rows for the message list, and filters an
 * incoming batch down to messages not already in the list. toMessageItemVO walks the list by index
 * and compares each message with its neighbours at index + 1 (drawn above) and index - 1 (drawn
 * below) through MessagingClusteringUtils to build ClusteringInfo. It takes the sender name,
 * avatar and presence either from the senderId contact map or from the number-to-contact map, then
 * maps state, media and id. Index 0 is treated as the most recent message.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.isPositionValid
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName

/**
 * Prefix for error logs here; it is joined to the text with no separator.
 */
private const val LOG_TAG = "MessageItemVO"

/**
 * Returns the items of itemsToAdd whose id (msgId, else clientMsgId) matches neither id of any of
 * the last itemsToAdd.size entries of this list. Only that tail is searched: with 10 existing and
 * 3 new, positions 9 down to 7 are checked; with 12 new, all of 0..9. Duplicates inside itemsToAdd
 * itself are not removed.
 */
internal fun List<Message>.keepOnlyNewMessages(itemsToAdd: List<Message>): List<Message> {
    val sizeToAdd = itemsToAdd.size
    val size = size
    return itemsToAdd.filter {
        val messageId = when {
            it.msgId.isNullOrEmpty() -> it.clientMsgId
            else -> it.msgId
        }
        var isNewMsg = true
        // A message with neither id is logged but still kept, because isNewMsg stays true.
        if (messageId.isNullOrEmpty()) {
            ASLog.e("${LOG_TAG}addItems: Incorrect message.")
        } else {
            // Clamped to 0 so the loop never reads a negative index when the batch is larger than
            // the list.
            val startIndex = if (sizeToAdd > size) 0 else size - sizeToAdd
            for (position in size - 1 downTo startIndex) {
                val messageFromList = this[position]
                val oldMsgId = messageFromList.msgId
                val oldClientMsgId = messageFromList.clientMsgId
                // A hit on either the server or the client id of an existing entry marks the item
                // as a duplicate.
                if (messageId == oldMsgId || messageId == oldClientMsgId) {
                    isNewMsg = false
                    break
                }
            }
        }
        isNewMsg
    }
}

internal fun List<Message>.toMessageItemVO(
    isGroupThread: Boolean,
    isSharedBox: Boolean,
    numbersToMap: HashMap<String, Contact>,
    contacts: Map<String, Contact.Extension>,
    statuses: UsersPresenceDomainModel,
): List<MessageItemVO> {

    return mapIndexed { index, message ->
        val isOutgoing = MessagingHelperV2.isOutgoing(message)
        // Position 0 alone gets the most-recent flag.
        val isMostRecentMessage = index == 0

        val ( // grouped to the message that is displayed on top in a list (def: the next in a list)
            isGroupedWithNextMessageByDate,
            isGroupedWithNextMessageDateTime,
            isGroupedWithNextMessageNumber,
            isGroupedWithNextMessageSenderId
        ) = if (isPositionValid(index + 1)) {
            // The message at index + 1 is drawn above this one, so its timestamp goes into the
            // "previous" slot of the time and day checks.
            val nextMessage = this[index + 1]
            val isByDateTime = MessagingClusteringUtils.canMessagesBeClusteredByTime(
                previousMessageTimestamp = nextMessage.createdTs,
                messageTimestamp = message.createdTs
            )
            val isByNumber = MessagingClusteringUtils.canMessagesBeClusteredByNumber(
                firstNumber = nextMessage.fromNumber,
                secondNumber = message.fromNumber,
            )
            val isBySenderId = MessagingClusteringUtils.canMessagesBeClusteredBySenderId(
                firstSenderId = nextMessage.senderId,
                secondSenderId = message.senderId,
            )
            val isSameDay = MessagingClusteringUtils.canMessagesBeClusteredByPrevDay(
                previousMessageTimestamp = nextMessage.createdTs,
                messageTimestamp = message.createdTs
            )
            // The order must match the destructured names: the same-day result comes first here
            // even though it is computed last.
            arrayOf(isSameDay, isByDateTime, isByNumber, isBySenderId)
        } else {
            // The last element has no neighbour above, so it clusters with nothing on that side.
            arrayOf(false, false, false, false)
        }

        // grouped to the message that is displayed on bottom in a list (def: the previous in a list)
        val (
            isPreviousGroupedWithMessageDateTime,
            isPreviousGroupedWithMessageNumber,
            isBySenderId
        ) = if (isPositionValid(index - 1)) {
            // The message at index - 1 is drawn below, so this message's timestamp takes the
            // "previous" slot.
            val prevMessage = this[index - 1]
            val isByDateTime = MessagingClusteringUtils.canMessagesBeClusteredByTime(
                previousMessageTimestamp = message.createdTs,
                messageTimestamp = prevMessage.createdTs
            )
            val isByNumber = MessagingClusteringUtils.canMessagesBeClusteredByNumber(
                firstNumber = prevMessage.fromNumber,
                secondNumber = message.fromNumber,
            )
            val isBySenderId = MessagingClusteringUtils.canMessagesBeClusteredBySenderId(
                firstSenderId = message.senderId,
                secondSenderId = prevMessage.senderId,
            )
            arrayOf(isByDateTime, isByNumber, isBySenderId)
        } else {
            // For index 0 the time check receives MESSAGE_TIMESTAMP_NOT_PRESENTED, for which
            // canMessagesBeClusteredByTime returns false, so all three flags end up false.
            arrayOf(
                MessagingClusteringUtils.canMessagesBeClusteredByTime(
                    previousMessageTimestamp = message.createdTs,
                    messageTimestamp = MessagingClusteringUtils.MESSAGE_TIMESTAMP_NOT_PRESENTED
                ),
                false,
                false
            )
        }

        val hasSenderId = !message.senderId.isNullOrEmpty()

        val sender: String?
        val senderDisplayImage: AvatarData
        var presenceStatus = PresenceStatus.EMPTY
        // Only outgoing shared-box messages that carry a senderId resolve the sender through the
        // contacts map. Everything else goes through fromNumber, so an incoming shared-box message
        // is named after its number.
        if (isSharedBox && isOutgoing && hasSenderId) {
            // If the message is outgoing and is in SharedBox find contact for senderId
            val contact = contacts[message.senderId]
            // An unknown senderId leaves sender null and presence EMPTY, and the avatar has no
            // uri.
            sender = contact?.name
            if (contact != null) {
                presenceStatus = PresenceStatus.Mapper.toPresenceStatus(contact, statuses)
            }

            senderDisplayImage = AvatarData(
                avatarUri = contact?.getAvatarUri(),
                avatarPlaceholderResId = contact.getContactIconId(),
            )
        } else {
            sender = message.fromNumber.getDisplayName(numbersToMap)
            senderDisplayImage = message.fromNumber.getAvatarData(numbersToMap)
            // The lookup uses the same unified-number key as getDisplayName and getAvatarData, so
            // name, avatar and presence come from one contact.
            numbersToMap[CommonContactsUtils.getUnifiedNumber(message.fromNumber)]?.let {
                presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, statuses)
            }
        }

        // Independent of direction: an incoming shared-box message with a senderId also shows the
        // sender.
        val showSender = isSharedBox && hasSenderId

        val viewType = MessagingHelperV2.getItemViewType(
            isMessageMediaPresent = message.isMediaPresent,
            media = message.getMediaData(),
            msg = message.text
        )

        val createdTs = message.createdTs
        val state = message.state.getMessageVOState()
        val stateReadableText = MessagingHelperV2.getReadableMessageState(message.state)
        val reasonText = message.reasonText
        val media = message.getMediaVO()
        // The list's "next" neighbour is the one drawn above, which ClusteringInfo calls "prev".
        val clusteringInfo = ClusteringInfo(
            isClusteredByPrevDay = isGroupedWithNextMessageByDate,
            isClusteredByPrevTime = isGroupedWithNextMessageDateTime,
            isClusteredByNextTime = isPreviousGroupedWithMessageDateTime,
            isClusteredByPrevPhone = isGroupedWithNextMessageNumber,
            isClusteredByNextPhone = isPreviousGroupedWithMessageNumber,
            isClusteredByPrevSenderId = isGroupedWithNextMessageSenderId,
            isClusteredByNextSenderId = isBySenderId
        )
        val messageText = message.text
        // Incoming messages use the server msgId and all others use clientMsgId (see
        // getMessageItemId).
        val msgId = message.getMessageItemId()
        MessageItemVO(
            isGroupThread = isGroupThread,
            showSender = showSender,
            isOutgoing = isOutgoing,
            messageType = viewType,
            isMostRecent = isMostRecentMessage,
            createdTs = createdTs,
            state = state,
            stateText = stateReadableText,
            reasonText = reasonText,
            mediaData = media,
            contactDisplayName = sender,
            avatarData = senderDisplayImage,
            clusteringInfo = clusteringInfo,
            messageText = messageText,
            msgId = msgId,
            presenceStatus = presenceStatus
        )
    }
}

/**
 * Reads only the first media element, cast to MessageMedia. It is null when isMediaPresent is
 * false.
 */
private fun Message.getMediaData(): MessageMedia.Data? {
    val mediadata: MessageMedia.Data? = when (isMediaPresent) {
        true -> (media[0] as MessageMedia).getMedia(MessageMedia.Type.MEDIA)
        else -> null
    }
    return mediadata
}

/**
 * Falls back to a null uri and whatever getContactIconId gives for a null contact when the number
 * has no mapped contact.
 */
private fun String.getAvatarData(numberContactMap: HashMap<String, Contact>): AvatarData {
    val contact = numberContactMap[CommonContactsUtils.getUnifiedNumber(this)]
    return AvatarData(
        avatarUri = contact?.getAvatarUri(),
        avatarPlaceholderResId = contact.getContactIconId()
    )
}

/**
 * Direction picks the id: incoming messages have a server msgId, while outgoing ones are keyed by
 * their client id.
 */
private fun Message.getMessageItemId(): String =
    if (MessagingHelperV2.isIncoming(this)) msgId else clientMsgId

/**
 * A one-to-one mapping with no else branch, so adding a Message.State value stops this expression
 * from compiling until it is mapped.
 */
private fun Message.State.getMessageVOState() = when (this) {
    Message.State.CREATED -> State.CREATED
    Message.State.SENT -> State.SENT
    Message.State.DELIVERED -> State.DELIVERED
    Message.State.READ -> State.READ
    Message.State.ERROR_RETRY -> State.ERROR_RETRY
    Message.State.ERROR_NON_RETRY -> State.ERROR_NON_RETRY
    Message.State.ERROR_LIMIT_REACHED -> State.ERROR_LIMIT_REACHED
    Message.State.PENDING -> State.PENDING
    Message.State.PENDING_DELETE -> State.PENDING_DELETE
}

/**
 * Uses the contact's name when the unified number maps to a contact with a name. Otherwise it
 * shows the number formatted by PhoneNumberFormatter.
 */
private fun String.getDisplayName(numberContactMap: Map<String, Contact>): String {
    val contact = numberContactMap[CommonContactsUtils.getUnifiedNumber(this)]
    return if (contact != null) contact.getContactName() ?: PhoneNumberFormatter.getFullFormattedNumber(
        this,
        false
    ) else PhoneNumberFormatter.getFullFormattedNumber(this, false)
}

/**
 * Returns null when there is no media or the first attachment has no MEDIA-type data. The id comes
 * from the MessageMedia, the file fields from its data.
 */
private fun Message.getMediaVO(): MediaData? {
    var data: MediaData? = null
    if (isMediaPresent) {
        val media = media[0] as MessageMedia
        val mediaData = media.getMedia(MessageMedia.Type.MEDIA)

        if (mediaData != null) {
            data = MediaData(
                id = media.getId(),
                fileUri = mediaData.fileUri,
                mimeType = mediaData.mimeType,
                extension = mediaData.extension,
                size = mediaData.size,
            )
        }
    }
    return data
}
