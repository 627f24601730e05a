/*
 * Turns a list of message domain models into MessageItemVO rows for the messages adapter, one row
 * per message and in the same order. Each message is compared with its neighbours at index + 1 and
 * index - 1 through MessagingClusteringUtils to fill ClusteringInfo. Its sender name, avatar and
 * presence come either from the extension map or from the number-keyed contact map. Only its first
 * media item is attached, with any thumbnail data found in mediaStorage. The isChat flag is fixed
 * at construction and copied into every row, and the row at index 0 is flagged isMostRecent.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.MessageState
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.utils.isPositionValid
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.ui.conversation.messages.common.view.MessagesAdapter
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName

/**
 * Apart from isChat the parser holds no state, so one instance can parse any number of lists.
 */
class MessagesParser(val isChat: Boolean) {

    /**
     * Public entry point; it only forwards its arguments, adding the constructor's isChat, and
     * returns the list built by toMessageItemsVO.
     */
    fun parse(
        messages: List<IMessageDomainModel>,
        isGroupThread: Boolean,
        isSharedBox: Boolean,
        numbersToMap: HashMap<String, Contact>,
        contacts: Map<String, Contact.Extension>,
        mediaStorage: Map<String, MediaDomainModel.Data?>,
        statuses: UsersPresenceDomainModel
    ) = messages.toMessageItemsVO(
        isGroupThread = isGroupThread,
        isSharedBox = isSharedBox,
        numbersToMap = numbersToMap,
        contacts = contacts,
        mediaStorage = mediaStorage,
        statuses = statuses,
        isChat = isChat
    )

    private fun List<IMessageDomainModel>.toMessageItemsVO(
        isGroupThread: Boolean,
        isSharedBox: Boolean,
        numbersToMap: HashMap<String, Contact>,
        contacts: Map<String, Contact.Extension>,
        mediaStorage: Map<String, MediaDomainModel.Data?>,
        statuses: UsersPresenceDomainModel,
        isChat: Boolean
    ): List<MessageItemVO> {
        val list = mutableListOf<MessageItemVO>()
        // A single pass appends exactly one item per message, so the result has the input's size
        // and order, and an empty input gives an empty list.
        forEachIndexed { index, messageVO ->

            val isItFirstInThread = index == 0

            // All flags start false, so a side with no neighbour reports no clustering, except the
            // previous-time flag, which is also set when there is no previous message.
            var canClusterNextPrevDate = false
            var canClusterNextTimeDiff = false
            var nextMinorInterval = false
            var canClusterNextNumber = false
            var canClusterNextSenderId = false
            var canClusterPrevNumber = false
            var canClusterPrevSenderId = false

            // Compare with the following message
            if (isPositionValid(index + 1)) {
                // The check keeps this[index + 1] inside the list, so the last message gets no
                // next-side results.
                val messageNextVO = this[index + 1]

                // Both time checks pass the higher-index message first: here (index + 1, index),
                // and below (index, index - 1).
                canClusterNextTimeDiff =
                    MessagingClusteringUtils.canMessagesBeClusteredByTime(
                        messageNextVO.createdAt,
                        messageVO.createdAt
                    )
                canClusterNextNumber =
                    MessagingClusteringUtils.canMessagesBeClusteredByNumber(
                        messageNextVO.sender?.number,
                        messageVO.sender?.number
                    )
                canClusterNextSenderId =
                    MessagingClusteringUtils.canMessagesBeClusteredBySenderId(
                        messageNextVO.sender?.id,
                        messageVO.sender?.id
                    )
                // The day comparison is made only against the message at index + 1, and its result
                // is stored as isClusteredByPrevDay.
                canClusterNextPrevDate =
                    MessagingClusteringUtils.canMessagesBeClusteredByPrevDay(
                        messageNextVO.createdAt,
                        messageVO.createdAt
                    )
            }

            // Compare with the preceding message
            if (isPositionValid(index - 1)) {
                val messagePrevVO = this[index - 1]

                nextMinorInterval =
                    MessagingClusteringUtils.canMessagesBeClusteredByTime(
                        messageVO.createdAt,
                        messagePrevVO.createdAt
                    )
                // Unlike the time check, the number check below passes the lower-index neighbour
                // first, while the sender id check passes the current message first.
                canClusterPrevNumber =
                    MessagingClusteringUtils.canMessagesBeClusteredByNumber(
                        messagePrevVO.sender?.number,
                        messageVO.sender?.number
                    )
                canClusterPrevSenderId =
                    MessagingClusteringUtils.canMessagesBeClusteredBySenderId(
                        messageVO.sender?.id,
                        messagePrevVO.sender?.id
                    )
            } else {
                // Index 0 still gets a time result, computed with -1 in place of a neighbour's
                // createdAt. Its isClusteredByPrevTime therefore comes from
                // MessagingClusteringUtils instead of staying false.
                nextMinorInterval =
                    MessagingClusteringUtils.canMessagesBeClusteredByTime(messageVO.createdAt, -1)
            }

            // A null sender, a null id and an empty id all count as having no sender id.
            val hasSenderId = !messageVO.sender?.id.isNullOrEmpty()
            var presenceStatus = PresenceStatus.EMPTY
            val displayName: String?
            val avatarData: AvatarData
            // Outgoing shared box messages are shown with the sending extension
            if (isSharedBox && messageVO.isOutgoing && hasSenderId) {
                // If no extension matches the id, displayName is null, presence stays EMPTY and
                // the avatar is built from a null extension.
                val extension = contacts[messageVO.sender?.id]
                if (extension != null) {
                    displayName = extension.name
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(extension, statuses)
                } else {
                    displayName = null
                }
                avatarData = AvatarData(
                    avatarUri = extension?.getAvatarUri(),
                    avatarPlaceholderResId = extension.getContactIconId()
                )
            } else {
                // A missing sender number becomes an empty string, so the lookups still run. Every
                // lookup goes through getUnifiedNumber, so the map keys are expected in unified
                // form. Presence stays EMPTY when no contact matches.
                displayName = getDisplayName(messageVO.sender?.number ?: "", numbersToMap)
                avatarData = getAvatarData(messageVO.sender?.number ?: "", numbersToMap)
                numbersToMap[CommonContactsUtils.getUnifiedNumber(messageVO.sender?.number ?: "")]?.let {
                    presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, statuses)
                }
            }

            // Only the first media item is used. Its thumbnail is replaced by the mediaStorage
            // entry for its id, which is null when the id is absent or mapped to null.
            val firstMedia = messageVO.media.firstOrNull()
            val storedData = if (firstMedia != null) mediaStorage[firstMedia.id] else null
            val mediaWithData = firstMedia?.copy(thumbnail = storedData)

            list.add(
                MessageItemVO(
                    isGroupThread = isGroupThread,
                    showSender = isSharedBox && hasSenderId,
                    isOutgoing = messageVO.isOutgoing,
                    messageType = getAdapterItemViewType(
                        messageVO.isMediaPresent,
                        firstMedia?.media?.mimeType ?: storedData?.mimeType,
                        messageVO.text
                    ),
                    isMostRecent = isItFirstInThread,
                    createdTs = messageVO.createdAt,
                    state = getMessageVOState(messageVO.state),
                    reasonText = messageVO.reasonText,
                    mediaData = mediaWithData?.let { parseMediaData(it) },
                    contactDisplayName = displayName,
                    avatarData = avatarData,
                    clusteringInfo = ClusteringInfo(
                        isClusteredByPrevDay = canClusterNextPrevDate,
                        isClusteredByNextTime = canClusterNextTimeDiff,
                        isClusteredByPrevTime = nextMinorInterval,
                        isClusteredByNextPhone = canClusterNextNumber,
                        isClusteredByPrevPhone = canClusterPrevNumber,
                        isClusteredByNextSenderId = canClusterNextSenderId,
                        isClusteredByPrevSenderId = canClusterPrevSenderId
                    ),
                    messageText = messageVO.text,
                    msgId = messageVO.id,
                    presenceStatus = presenceStatus,
                    isChat = isChat,
                    isAutoresponse = messageVO.isAutoResponse
                )
            )
        }
        return list
    }

    private fun getAvatarData(
        senderPhone: String,
        numberContactMap: HashMap<String, Contact>
    ): AvatarData {
        val contactVO = numberContactMap[CommonContactsUtils.getUnifiedNumber(senderPhone)]
        return AvatarData(
            avatarUri = contactVO?.getAvatarUri(),
            avatarPlaceholderResId = contactVO.getContactIconId()
        )
    }

    /**
     * Maps the domain state one to one and maps null to UNKNOWN. The when has no else branch, so
     * adding a MessageState constant requires a new branch here before this compiles.
     */
    private fun getMessageVOState(state: MessageState?) = when (state) {
        null -> State.UNKNOWN
        MessageState.CREATED -> State.CREATED
        MessageState.SENT -> State.SENT
        MessageState.DELIVERED -> State.DELIVERED
        MessageState.READ -> State.READ
        MessageState.ERROR_RETRY -> State.ERROR_RETRY
        MessageState.ERROR_NON_RETRY -> State.ERROR_NON_RETRY
        MessageState.ERROR_LIMIT_REACHED -> State.ERROR_LIMIT_REACHED
        MessageState.PENDING -> State.PENDING
        MessageState.PENDING_DELETE -> State.PENDING_DELETE
    }

    /**
     * The full media entry is always built, while the thumbnail entry exists only when the model
     * carries a thumbnail, so callers must handle a null thumbnail.
     */
    fun parseMediaData(media: MediaDomainModel): MediaData = MediaData(
        id = media.id,
        extension = media.media.extension,
        size = media.media.size,
        fullMedia = media.media.let {
            MediaData.Media(
                uri = it.fileUri,
                mimeType = it.mimeType
            )
        },
        thumbnail = if (media.thumbnail != null) {
            MediaData.Media(
                uri = media.thumbnail?.fileUri,
                mimeType = media.thumbnail?.mimeType
            )
        } else null
    )

    // View types: 0 text, 2 image, 3 video, 4 file, 5 emoji only
    @MessagesAdapter.Companion.ViewType
    fun getAdapterItemViewType(
        isMessageMediaPresent: Boolean,
        mimeType: String?,
        msg: String?
    ): Int = if (isMessageMediaPresent) {
        // Media flagged as present but without any known mime type still gets a row, shown as a
        // file (4).
        if (mimeType != null) {
            when (MediaItemType.getMediaItemType(mimeType)) {
                MediaItemType.MEDIA_TYPE_AUDIO -> 4
                MediaItemType.MEDIA_TYPE_IMAGE -> 2
                MediaItemType.MEDIA_TYPE_GIF -> 2
                MediaItemType.MEDIA_TYPE_VIDEO -> 3
                MediaItemType.MEDIA_TYPE_PDF -> 4
                MediaItemType.MEDIA_TYPE_TEXT -> 4
                MediaItemType.MEDIA_TYPE_OTHER -> 4
            }
        } else 4
    } else {
        // The emoji check runs only on non-empty text, so hasEmojisOnly never receives null or an
        // empty string.
        if (!msg.isNullOrEmpty() && MultimediaViewsHelper.hasEmojisOnly(msg)) {
            5
        } else 0
    }

    /**
     * Uses the contact's name when the unified number matches a contact whose name is not null.
     * Otherwise it falls back to the formatted raw sender number, so this never returns null.
     */
    private fun getDisplayName(
        senderPhone: String,
        numberContactMap: Map<String, Contact?>
    ): String {
        val contactVO = numberContactMap[CommonContactsUtils.getUnifiedNumber(senderPhone)]
        return contactVO?.getContactName() ?: PhoneNumberFormatter.getFullFormattedNumber(senderPhone, false)
    }
}
