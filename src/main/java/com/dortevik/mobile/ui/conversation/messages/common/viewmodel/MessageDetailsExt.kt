/*
 * Builds a newline-joined, readable details text for a message from localized string resources.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import android.content.Context
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

fun MessageDetailsVO.parseMessageDetails(context: Context): String {
    // The first entry puts a media or text label, the sender and the recipients into the shared
    // details format.
    val base = context.getString(
        R.string.ThreadMessageDetailsFormat,
        context.getString(
            if (this.hasMedia)
                R.string.MediaMessage
            else R.string.TextMessage
        ),
        this.sender, this.recipients
    )
    // A timestamp of zero or below counts as unknown, and listOfNotNull drops its line; for
    // example, deliveredTs = 0 leaves only the base and sent entries.
    val sentDate = if (sentTs > 0) RelativeDateTimeUtils.formatDateTime(context, sentTs) else null
    val deliveredDate = if (deliveredTs > 0)
        RelativeDateTimeUtils.formatDateTime(context, deliveredTs) else null
    val messageDetailsList = listOfNotNull(
        base,
        sentDate?.let {
            // For scheduled messages the sent time is labelled as created, and the delivered time
            // below as scheduled-for.
            context.getString(
                R.string.ThreadMessageDetailsTimestampFormat,
                context.getString(if (isScheduled) R.string.Created else R.string.Sent), it
            )
        },
        deliveredDate?.let {
            context.getString(
                R.string.ThreadMessageDetailsTimestampFormat,
                context.getString(if (isScheduled) R.string.ScheduledFor else R.string.Delivered), it
            )
        }
    )
    // Blank entries are removed before joining, so the result has no empty lines.
    return messageDetailsList.filter { it.isNotBlank() }.joinToString(separator = "\n")
}
