/*
 * Immutable sender value pairing an id with a nullable number, compared by value.
 */
package com.dortevik.android.asl.messaging.threadmessages

import com.dortevik.android.asl.threadmessages.domain.IMessageSenderDomainModel

data class MessageSender(
    override val id: String,
    override val number: String?
) : IMessageSenderDomainModel
