package com.dortevik.android.asl.messaging.bulk.domain.model

import com.dortevik.android.messaging.ThreadIdentifier

/**
 * One bulk campaign in the domain layer; localNumber holds a list of numbers.
 */
class BulkDomainModel(
    val campaignId: String,
    val localNumber: List<String>,
    val threadId: ThreadIdentifier,
    val name: String?,
    val modifiedTs: Long,
    val text: String?,
    val retryAfter: Long,
    val status: String,
    val deleted: Boolean,
    val isFailed: Boolean,
    val total: Long,
    val scheduledTs: Long
) {
    /**
     * A campaign sent with a delay carries that delay as retryAfter, so its scheduled time lies
     * after its modified time; one sent at once has none.
     */
    val isScheduledMessage: Boolean
        get() = retryAfter > 0
}
