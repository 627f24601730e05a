/*
 * Holds one thread's identifier with a flag for its delivery.
 */
package com.dortevik.android.asl.messaging.bulk.domain.model

import com.dortevik.android.messaging.ThreadIdentifier

class RecipientDeliveryStatus(
    val threadId: ThreadIdentifier,
    val isDelivered: Boolean
)
