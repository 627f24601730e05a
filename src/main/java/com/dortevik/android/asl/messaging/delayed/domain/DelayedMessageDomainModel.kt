/*
 * Immutable record of one delayed message, which toDelayedMessageDomainModel fills from server
 * item data.
 */
package com.dortevik.android.asl.messaging.delayed.domain

import com.dortevik.android.messaging.MessageMedia
import com.dortevik.android.messaging.ThreadIdentifier

/**
 * The converter sets scheduledTs to createdTs plus delay times 1000, so delay holds seconds.
 */
data class DelayedMessageDomainModel(
    val threadId: ThreadIdentifier,
    val msgId: String,
    val clientScheduledId: String,
    val state: DelayedMessageState,
    val localNumber: String,
    val createdTs: Long,
    val delay: Long,
    val startTs: Long,
    val scheduledTs: Long,
    val text: String?,
    val mediaData: List<MessageMedia>?
)
