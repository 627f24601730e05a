/*
 * Adapts a scheduled bulk message into the same item model that conversation message lists use, so
 * a campaign can appear as a single outgoing message.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel

import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.AvatarData
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.ClusteringInfo
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.State
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

/**
 * Sender, avatar, presence and clustering are fixed values rather than taken from the model; the
 * timestamp is the scheduled time, the id is the campaign id, and a null text becomes an empty
 * string.
 */
fun BulkDomainModel.toMessageItemVO() = MessageItemVO(
    isGroupThread = false,
    showSender = false,
    isOutgoing = true,
    0,
    false,
    createdTs = scheduledTs,
    state = State.CREATED,
    null,
    null,
    null,
    avatarData = AvatarData(null, R.drawable.ic_contact_personal),
    clusteringInfo = ClusteringInfo(false, false, false, false, false, false, false),
    messageText = text ?: "",
    msgId = campaignId,
    presenceStatus = PresenceStatus.EMPTY,
    isScheduled = isScheduledMessage,
    false,
)
