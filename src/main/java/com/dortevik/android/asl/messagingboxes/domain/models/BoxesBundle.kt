package com.dortevik.android.asl.messagingboxes.domain.models

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxesState

/**
 * What the box selector shows: the boxes with their DID status, the box messages are sent from
 * (null until one is selected) and the unread count of each box, keyed by box id.
 */
data class BoxesBundle(
    val boxesState: MessagingBoxesState,
    val selectedBox: MessagingBoxDomainModel?,
    val unreadCounts: Map<String, Int>,
)
