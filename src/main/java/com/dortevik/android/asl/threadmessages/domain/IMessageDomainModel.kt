/*
 * Read-only view of one chat message, shared across the messaging domain.
 */
package com.dortevik.android.asl.threadmessages.domain

import com.dortevik.android.asl.multimedia.models.MediaDomainModel

interface IMessageDomainModel {
    val id: String
    val threadId: String
    val sender: IMessageSenderDomainModel
    val text: String
    val reasonText: String?
    val direction: MessageDirection
    val createdAt: Long
    val media: List<MediaDomainModel>
    val isAutoResponse: Boolean
    val isMediaPresent: Boolean
    /**
     * Derived from direction, so UNKNOWN and INCOMING messages both count as not outgoing.
     */
    val isOutgoing
        get() = direction == MessageDirection.OUTCOMING
    val state: MessageState?
}
