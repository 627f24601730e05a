/*
 * Bundles the values shown for one message item, including direction, type, state, sender, avatar,
 * media, clustering and presence. Only isScheduled and isAutoresponse have defaults, both false,
 * so every other field must be passed at construction.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class MessageItemVO(
    val isGroupThread: Boolean,
    val showSender: Boolean,
    val isOutgoing: Boolean,
    val messageType: Int,
    val isMostRecent: Boolean,
    val createdTs: Long,
    val state: State,
    val reasonText: String?,
    val mediaData: MediaData?,
    val contactDisplayName: String?,
    val avatarData: AvatarData,
    val clusteringInfo: ClusteringInfo,
    val messageText: String,
    val msgId: String,
    val presenceStatus: PresenceStatus,
    val isScheduled: Boolean = false,
    val isChat: Boolean,
    val isAutoresponse: Boolean = false,
)
