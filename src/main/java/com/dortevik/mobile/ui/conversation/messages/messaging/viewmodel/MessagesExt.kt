/*
 * Builds a MessageDetailsVO from a message domain model. Timestamps and the media flag are copied
 * as they are, while the sender number and each recipient go through
 * PhoneNumberFormatter.getFullFormattedNumber with false as its second argument.
 */
package com.dortevik.mobile.ui.conversation.messages.messaging.viewmodel

import com.dortevik.android.asl.messaging.threadmessages.MessageDomainModel
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageDetailsVO

fun MessageDomainModel.parseMessageDetails(recipients: List<String>) = MessageDetailsVO(
    sentTs = sentTs,
    deliveredTs = deliveredTs,
    sender = parseSender(),
    recipients = formatRecipients(recipients),
    hasMedia = isMediaPresent
)

/**
 * A null sender number yields an empty string and is never passed to the formatter.
 */
private fun MessageDomainModel.parseSender(): String = sender.number?.run(::formatNumber).orEmpty()

/**
 * Each recipient is formatted on its own, then all are joined with ", ". An empty list gives an
 * empty string.
 */
private fun formatRecipients(recipients: List<String>) =
    recipients.joinToString(separator = ", ", transform = ::formatNumber)

private fun formatNumber(number: String): String = PhoneNumberFormatter.getFullFormattedNumber(number, false)
