/*
 * Holds the per-row view data built by toMessageItemVO: display flags, state text, media, sender
 * name, avatar, presence and neighbour clustering. isScheduled defaults to false and
 * toMessageItemVO never sets it.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

class MessageItemVO(
    val isGroupThread: Boolean,
    val showSender: Boolean,
    val isOutgoing: Boolean,
    val messageType: Int,
    val isMostRecent: Boolean,
    val createdTs: Long,
    val state: State,
    val stateText: String?,
    val reasonText: String?,
    val mediaData: MediaData?,
    val contactDisplayName: String?,
    val avatarData: AvatarData,
    val clusteringInfo: ClusteringInfo,
    val messageText: String,
    val msgId: String,
    val presenceStatus: PresenceStatus,
    val isScheduled: Boolean = false,
)
